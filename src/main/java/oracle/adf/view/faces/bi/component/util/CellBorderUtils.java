package oracle.adf.view.faces.bi.component.util;

import oracle.dss.dataView.CSSStyle;
import oracle.dss.dataView.managers.ViewStyle;
import oracle.javatools.annotations.Concealed;

/**
 * helper methods for CellBorder
 * 
 */
@Concealed
public class CellBorderUtils {
	
	  /**
	   * Builds border properties from the four sides, and returns null when viewStyle is null.
	   */
	  public static CSSStyle getInlineStyle(ViewStyle viewStyle)
	  {
	    if(viewStyle == null)
	      return null; // nothing to do here
	    CSSStyle cstyle = new CSSStyle();
	    // border side indices: top 1, left 2, bottom 4, right 8
	    BorderSide top = new BorderSide(viewStyle, 1);
	    BorderSide bottom = new BorderSide(viewStyle, 4);
	    BorderSide left = new BorderSide(viewStyle, 2);
	    BorderSide right = new BorderSide(viewStyle, 8);
	    // When all four sides match, one set of properties with no side suffix is emitted instead
	    // of four per-side sets.
	    if(top.equals(bottom) && top.equals(left) && top.equals(right))
	      cstyle = top.getStyle(cstyle, "");
	    else
	    {
	      cstyle = top.getStyle(cstyle, "-top");
	      cstyle = bottom.getStyle(cstyle, "-bottom");
	      cstyle = left.getStyle(cstyle, "-left");
	      cstyle = right.getStyle(cstyle, "-right");
	    }

	    return cstyle;
	  }

	  /**
	   * returns the border overrides in the viewStyle as an inline style String
	   * @param viewStyle may be null
	   * @return String, will be null if viewStyle is null, or there are no border overrides in the viewStyle
	   */

	  public static String getInlineString(ViewStyle viewStyle)
	  {
	    // Returns null rather than an empty style when no side is overridden.
	    if(viewStyle!=null && isAnyBorderOverridden(viewStyle))
	    {
	      CSSStyle style = getInlineStyle(viewStyle);
	      return style.toInlineString();
	    }
	    else
	    {
	      return null;
	    }

	  }


	  /**
	   * returns true if any of the four borders are overridden in the viewStyle
	   * @param viewStyle the view style
	   * @return true if any borders override, false otherwise
	   */

	  public static boolean isAnyBorderOverridden(ViewStyle viewStyle)
	  {
	    // viewStyle must be non-null. The side indices match those used in getInlineStyle.
	    return viewStyle.isBorderStyleUsed(1) ||
		   viewStyle.isBorderStyleUsed(4) ||
		   viewStyle.isBorderStyleUsed(2)  ||
		   viewStyle.isBorderStyleUsed(8);
	  }
	  

}
