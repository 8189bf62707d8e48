// Stand-in for JDeveloper's javatools ModelUtil (not served by any registry): null-safe string and equality helpers.
package oracle.javatools.util;

public final class ModelUtil
{
  private ModelUtil()
  {
  }

  /** True when the text is neither null nor empty. */
  public static boolean hasLength(CharSequence text)
  {
    return text != null && text.length() > 0;
  }

  /** Null-safe equals: two nulls are equal. */
  public static boolean areEqual(Object a, Object b)
  {
    return (a == b) || (a != null && a.equals(b));
  }

  public static boolean areDifferent(Object a, Object b)
  {
    return !areEqual(a, b);
  }

  /** The text itself, or null when it is empty. */
  public static String nullifyIfEmpty(String text)
  {
    return hasLength(text) ? text : null;
  }
}
