package com.google.android.gms.internal;

/** Text checks. */
public class h00 {

  /** True when the text is null, empty or only white space. */
  public static boolean ﾠ_(String text) {
    return text == null || text.trim().isEmpty();
  }
}
