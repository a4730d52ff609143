package com.google.android.gms.internal;

import io.requery.meta.EntityModelBuilder;

/** requery's EntityModelBuilder. */
public class x41 extends EntityModelBuilder {
    public x41(String name) {
        super(name);
    }

    public void ﾠ_͏(h51<?> type) {
        addType(type.type);
    }

    public w41 ﾠ_͏_8() {
        return new w41(build());
    }
}
