/*
 * Opens the URL with a 15 s connect and 30 s read timeout, reads it as UTF-8 line by line and
 * keeps each line that parses as a vendor row. Headers, blank lines and the address lines of the
 * text form are dropped. Each line is tried against the text pattern first, then split as CSV.
 */
package com.brimeno.network.util;

import com.brimeno.network.model.OUI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an IEEE MA-L vendor list, either "oui.csv" (Registry,Assignment,Organization Name,Organization
 * Address) or the "oui.txt" text form ("00-22-72   (hex)   Vendor"), into OUI rows keyed "aa:bb:cc".
 */
public class OuiListDownloader {
  private static final Pattern TEXT = Pattern.compile("\\s*(\\p{XDigit}{2})-(\\p{XDigit}{2})-(\\p{XDigit}{2})\\s+\\(hex\\)\\s+(.*)");
  /**
   * Splits only on commas followed by an even number of quotes, that is, commas outside quoted
   * fields: A,"B, Inc",C gives three fields.
   */
  private static final Pattern COMMA = Pattern.compile(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

  public List<OUI> fetch(String url) throws IOException {
    URLConnection connection = new URL(url).openConnection();
    connection.setConnectTimeout(15000);
    connection.setReadTimeout(30000);
    List<OUI> rows = new ArrayList<>();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = reader.readLine()) != null; ) {
        OUI row = parse(line);
        if (row != null) {
          rows.add(row);
        }
      }
    }
    return rows;
  }

  private static OUI parse(String line) {
    Matcher text = TEXT.matcher(line);
    if (text.matches()) {
      // The text form has no address column, so the extra part is left blank and later stored as
      // null.
      return row(text.group(1) + text.group(2) + text.group(3), text.group(4), "");
    }
    String[] fields = COMMA.split(line, -1);
    // The CSV header's Assignment column fails the six-hex-digit test, so the header row is
    // skipped.
    if (fields.length < 3 || !fields[1].trim().matches("\\p{XDigit}{6}")) {
      return null;
    }
    // The Assignment field is six hex digits, e.g. 002272 becomes key 00:22:72; the organization
    // address, when present, becomes the extra field.
    return row(fields[1].trim(), unquote(fields[2]), fields.length > 3 ? unquote(fields[3]) : "");
  }

  private static OUI row(String hex, String vendor, String extra) {
    hex = hex.toLowerCase(Locale.ROOT);
    vendor = vendor.trim();
    // Rows without a vendor name are dropped, and an empty extra is stored as null.
    return vendor.isEmpty() ? null : new OUI(hex.substring(0, 2) + ":" + hex.substring(2, 4) + ":" + hex.substring(4, 6),
        vendor, extra.isEmpty() ? null : extra);
  }

  private static String unquote(String field) {
    field = field.trim();
    // Strips one pair of enclosing quotes and turns doubled quotes into one, the way CSV escapes a
    // quote inside a field.
    if (field.length() > 1 && field.startsWith("\"") && field.endsWith("\"")) {
      field = field.substring(1, field.length() - 1).replace("\"\"", "\"").trim();
    }
    return field;
  }
}
