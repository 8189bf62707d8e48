package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import java.util.List;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.faces.bi.component.geoMap.Slice;
import oracle.adf.view.faces.bi.component.geoMap.SliceSet;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * This class is the tag handler for a slice within the geoMap tag library.
 *  
 */
public class SliceTag extends BaseCustomTag
{

  /**
   * Default constructor.
   */
  public SliceTag()
  {
    super();
  }

  /**
   * This method will obtain a new Slice from the parent SliceSetTag's slice set.
   * 
   * @param parentTag
   *           The parent tag of this object.
   * 
   * @return the Slice object that will be set into the parentTag
   */
  public BIComplexAttributeBase getComponentInstance( Tag parentTag)
  {
    // Each slice tag appends the next slice. Its index is the number of slices already in the map,
    // so with three slices present this requests getSlice(3, true). With no map yet, the index is
    // 0. Any parent other than SliceSetTag yields null.
    if ( parentTag instanceof SliceSetTag )
    {
      SliceSetTag sliceSetTag = (SliceSetTag)parentTag;
      SliceSet sliceSet = sliceSetTag.getSliceSet();

      int sliceCount = 0;
      if ( sliceSet.getSliceMap() != null)
        sliceCount = sliceSet.getSliceMap().size();
      
      return sliceSet.getSlice(sliceCount, true);
    }
    return null;
  }

  /**
   * This method returns the direct parent of this object
   * UIComponent this should be the either SliceSetTag or an extension of the
   * SliceSetTag.
   * @param jspContext the page context.
   * @return the direct parent.
   */
  @Override
  public Tag getParentUIComponentTag( PageContext jspContext)
  {
    // Reads the request-scoped stack of open component tags. The last entry is the innermost
    // component tag, which is the direct parent here. When the stack is present it must be
    // non-empty; with no stack, null is returned.
    List<?> tagStack = (List<?>)jspContext.getAttribute("adf.bibeans.COMPONENT_TAG_STACK",
                                                        PageContext.REQUEST_SCOPE);
    if ( tagStack != null )
    {
      // The last item in the stack is the UIComponent that created this tag.
      return (Tag)tagStack.get(tagStack.size() - 1);
    }

    return null;
  }

  /**
   * Sets the color for the slice.
   * @param color The color for the slice 
   */
  public void setColor( ValueExpression color)
  {
    m_color = color;
  }

  /**
   * @return the color for the slice
   */
  public ValueExpression getColor()
  {
    return m_color;
  }

  /**
   * For each selected attribute sets the property into the bean.
   * @param destBean the bean to set properties into
   */
  @Override
  protected void setProperties( FacesBean destBean)
  {
    super.setProperties(destBean);
    // A literal color is converted once through MapUtil.convertToColor. An EL expression is stored
    // unconverted so it is evaluated later. An unset color leaves the key untouched.
    if ( getColor() != null)
    {
      if ( !getColor().isLiteralText())
      {
        destBean.setValueExpression(Slice.COLOR_KEY,getColor());
      }
      else
      {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ELContext elctx = facesContext.getELContext();
        destBean.setProperty(Slice.COLOR_KEY,
            MapUtil.convertToColor(getColor().getValue(elctx).toString())); 
            
      }
    
    }
  }

  /**
   * Releases the contents of the tag.
   */
  @Override
  public void release()
  {
    // Clears the color so a reused handler instance does not keep it.
    super.release();
    m_color = null;
  }

  private ValueExpression m_color;
}
