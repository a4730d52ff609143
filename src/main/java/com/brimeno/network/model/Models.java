/*
 * Builds, once at class load, a requery entity model named "default" that registers only the Usage
 * type.
 */
package com.brimeno.network.model;

import io.requery.meta.EntityModel;
import io.requery.meta.EntityModelBuilder;

public class Models {
    public static final EntityModel DEFAULT;
    static {
        EntityModelBuilder builder = new EntityModelBuilder("default");
        builder.addType(Usage.$TYPE);
        DEFAULT = builder.build();
    }
}
