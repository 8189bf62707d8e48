package oracle.adf.view.faces.bi.component.util;

import oracle.dss.dataView.managers.ViewStyle;
import oracle.javatools.annotations.Concealed;

/**
 * An invisible component that is used to apply html and css-based borders.
 * It is implemented as a dvt BIUtilComponent but drawn as an html div.
 * 
 */

@Concealed
public class CellBorder extends BIUtilComponent
{
  public CellBorder()
  {
    super();
  }

  public CellBorder(ViewStyle vs)
  {
    super();
    setViewStyle(vs);
  }

  public String getFamily() 
  {
    return COMPONENT_FAMILY;
  }

  public static final String COMPONENT_FAMILY="oracle.dss.adf.CellBorder";

  /**
   * Never reassigned, so getHTMLTag returns "div" for every instance.
   */
  private static String htmlTag = "div";


  /**
   * method for reading back the html tag
   *
   * @return The Html tag
   */
  public String getHTMLTag()
  {
    return htmlTag;
  }

  public void setViewStyle(ViewStyle vs)
  {
	  // Expects a non-null ViewStyle, because getInlineStyle returns null for null input.
	  setInlineStyle(CellBorderUtils.getInlineStyle(vs).toInlineString());
  }

}
