// Stand-in for ADF Business Components (not served by any registry): rules for the names of definitions.
package oracle.jbo.common;

public final class JboNameUtil
{
  private JboNameUtil()
  {
  }

  /** Whether the name can name a definition: a Java identifier. */
  public static boolean isNameValid(String name)
  {
    if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0)))
      return false;
    for (int i = 1; i < name.length(); i++)
    {
      if (!Character.isJavaIdentifierPart(name.charAt(i)))
        return false;
    }
    return true;
  }
}
