package oracle.adf.view.faces.bi.component.pivotTable;

import javax.faces.component.NamingContainer;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

public class UIHeaderCell extends UIXComponentBase implements NamingContainer
{
	public UIHeaderCell()
	{
		// The component type doubles as the renderer type and matches the family string.
		super(COMPONENT_TYPE);
	}
	
  // Property: InlineStyle 

  /**
   * Returns an inlineStyle
   */
  public String getInlineStyle() 
  {
    return ComponentUtils.resolveString(getProperty(INLINE_STYLE_KEY));
  }

  /**
   * Sets an inlineStyle
   */
  public void setInlineStyle( String inlineStyle ) 
  {
    setProperty(INLINE_STYLE_KEY, inlineStyle);
  } 

  // Property: StyleClass 

  /**
   * Returns an styleclass
   */
  public String getStyleClass() 
  {
    return ComponentUtils.resolveString(getProperty(STYLE_CLASS_KEY));
  }

  /**
   * Sets an styleclass
   */
  public void setStyleClass( String styleClass ) 
  {
    setProperty(STYLE_CLASS_KEY, styleClass);
  }
	
  /**
   * Returns the white space property for this component.
   * 
   * @return Possible values are <code>WHITE_SPACE_NORMAL</code>
   * and <code>WHITE_SPACE_NOWRAP</code>
   */
  public String getWhiteSpace() 
  {
    // WHITE_SPACE_KEY has no registered default, so an unset property falls back here to noWrap.
    // Values passed to setWhiteSpace are not checked against the two constants.
    return ComponentUtils.resolveString(getProperty(WHITE_SPACE_KEY),
                                        WHITE_SPACE_NOWRAP);
  }

  /**
   * Sets the whitespace property for this component
   * 
   * @param whiteSpace Possible values are <code>WHITE_SPACE_NORMAL</code>
   * and <code>WHITE_SPACE_NOWRAP</code>
   */
  public void setWhiteSpace(String whiteSpace) 
  {
    setProperty(WHITE_SPACE_KEY, whiteSpace);
  }
  
  @Override
	public String getFamily()
	{
		return COMPONENT_FAMILY;
	}

	@Override
	protected FacesBean.Type getBeanType()
	{
		return TYPE;
	}
	
  /**
   * Use normal wrapping
   */
  public static final  String        WHITE_SPACE_NORMAL          = "normal";

  /**
   * Use no-wrapping
   */
  public static final  String        WHITE_SPACE_NOWRAP          = "noWrap";

	/**
	 * Declared before the keys below because they register on it during static initialization,
	 * which runs in textual order.
	 */
	public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

  /**
   * The "inline" style attribute of the element
   */
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);

  /**
   * The "CSS" class associated with the element
   */
  public static final  PropertyKey STYLE_CLASS_KEY = TYPE.registerKey("styleClass", String.class);
  
  /**
   * The white space property for this component
   */
  public static final PropertyKey WHITE_SPACE_KEY = TYPE.registerKey("whiteSpace", String.class);

	public static final String COMPONENT_FAMILY = "oracle.dss.adf.pivotTable.HeaderCell";
	public static final String COMPONENT_TYPE = "oracle.dss.adf.pivotTable.HeaderCell";
}
