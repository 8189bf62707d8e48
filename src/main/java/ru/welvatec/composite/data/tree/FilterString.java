/*
 * Turns a user filter with * wildcards into a regular expression and uses it to test values and to
 * bold the matching text. The pattern is rebuilt on every setFilter and stays null for a blank
 * filter, in which case check accepts everything and formatValue returns values unchanged.
 */
package ru.welvatec.composite.data.tree;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FilterString {
  private static final String MAGIC_CHAR = Character.toString((char) 0xF9);

  private Pattern pattern;

  private String filter;

  public String getFilter() {
    return filter;
  }

  public void setFilter(String filter) {
    this.filter = filter;
    pattern = null;
    if (!StringUtils.isNoneBlank(filter)) {
      return;
    }

    // Case is ignored by uppercasing both the filter here and each value in check; runs of stars
    // collapse into one marker character so the text can be split on it.
    String searchString = filter.trim().toUpperCase().replaceAll("\\*+", MAGIC_CHAR);
    if (searchString.equals(MAGIC_CHAR)) {
      pattern = Pattern.compile(".*");
    } else {
      boolean searchFromBegining = true;
      if (searchString.startsWith(MAGIC_CHAR)) {
        searchString = searchString.substring(1);
        searchFromBegining = false;
      }
      if (searchString.endsWith(MAGIC_CHAR)) {
        searchString = searchString.substring(0, searchString.length() - 1);
      }
      String[] parts = searchString.split(MAGIC_CHAR);
      for (int ind = 0; ind < parts.length; ind++) {
        parts[ind] = Pattern.quote(parts[ind]);
      }
      // Example: "ab*cd" becomes ^\QAB\E.*\QCD\E and matches values starting with AB; "*cd*" drops
      // the anchor and finds CD anywhere; "***" becomes .* and matches all.
      String regex = StringUtils.join(parts, ".*");
      if (searchFromBegining) {
        regex = "^" + regex;
      }
      pattern = Pattern.compile(regex);
    }
  }

  public Boolean check(String value) {
    if (pattern == null) {
      return true;
    }
    if (value == null) {
      return false;
    }

    String normValue = value.trim().toUpperCase();
    return pattern.matcher(normValue).find();
  }

  public String formatValue(String value) {
    if (pattern == null || value == null) {
      return value;
    }

    value = value.trim();
    // The uppercase pattern is recompiled case-insensitively so it finds matches in the
    // original-case value, which keeps its own case in the output.
    Pattern valuePattern =
        Pattern.compile(pattern.pattern(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    Matcher matcher = valuePattern.matcher(value);
    StringBuilder builder = new StringBuilder();
    int prevEnd = 0;
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      builder.append(value, prevEnd, start);
      builder.append("<b>");
      builder.append(value, start, end);
      builder.append("</b>");
      prevEnd = end;
    }
    builder.append(value.substring(prevEnd));
    return builder.toString();
  }
}
