// Stand-in for Oracle ADF Faces dynamic components (not served by any registry): their texts.
package oracle.adfinternal.view.faces.dynamic.resource;

import oracle.ide.util.ArrayResourceBundle;

public class DynamicComponentsBundle extends ArrayResourceBundle
{
  /** The title of a list of values' search popup, before the field's label. */
  public static final int LOV_POPUP_TITLE = 0;

  @Override
  protected Object[] getContents()
  {
    return _CONTENTS;
  }

  private static final Object[] _CONTENTS = { "Select a value for" };
}
