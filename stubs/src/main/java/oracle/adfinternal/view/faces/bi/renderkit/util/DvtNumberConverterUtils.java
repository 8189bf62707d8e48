// Stand-in for the DVT faces runtime (not served by any registry): the number format a converter sends to the client.
package oracle.adfinternal.view.faces.bi.renderkit.util;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.NumberConverter;

public final class DvtNumberConverterUtils
{
  private DvtNumberConverterUtils()
  {
  }

  /** The pattern of a number converter, or its type ("number", "currency", "percent"); null for other converters. */
  public static String getViewFormat(FacesContext context, UIComponent component, Converter converter)
  {
    if (!(converter instanceof NumberConverter))
      return null;
    NumberConverter number = (NumberConverter) converter;
    return (number.getPattern() != null) ? number.getPattern() : number.getType();
  }
}
