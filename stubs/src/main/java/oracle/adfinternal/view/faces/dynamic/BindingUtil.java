// Stand-in for Oracle ADF Faces dynamic components (not served by any registry): helpers on attribute definitions.
package oracle.adfinternal.view.faces.dynamic;

import oracle.jbo.AttributeDef;
import oracle.jbo.common.DefLocaleContext;

public final class BindingUtil
{
  private BindingUtil()
  {
  }

  /** Whether the attribute holds numbers. */
  public static boolean isNumericAttribute(DefLocaleContext localeContext, AttributeDef attrDef)
  {
    Class<?> type = attrDef.getJavaType();
    return type != null && Number.class.isAssignableFrom(type);
  }
}
