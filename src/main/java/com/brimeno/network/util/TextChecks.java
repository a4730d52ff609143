package com.brimeno.network.util;

/** Text checks. */
public class TextChecks {

  /** True when the text is null, empty or only white space. */
  public static boolean isBlank(String text) {
    return text == null || text.trim().isEmpty();
  }
}
