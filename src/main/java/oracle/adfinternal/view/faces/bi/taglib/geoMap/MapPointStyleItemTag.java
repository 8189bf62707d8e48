package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import java.util.List;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.PointFOI;
import oracle.adf.view.faces.bi.component.geoMap.PointStyleItem;
import oracle.adf.view.faces.bi.component.geoMap.PointStyleSet;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * This class is the implementation of the MapPointStyleItem tag handler class. It represents
 * the item style in point map component tag library.
 */
public class MapPointStyleItemTag extends BaseCustomTag
{  

  /**
   * Constructor
   */
  public MapPointStyleItemTag()
  {
  }
 
  /**
   * This method will instantiate a MapPointStyleItem object from the PointMapTag's pointFOI
   * @param parentTag The tag's parent tag
   * @return The component instance that will be set into the parentTag
   */
  public BIComplexAttributeBase getComponentInstance( Tag parentTag)
  {
    // Only a PointMapTag parent produces an item; any other parent yields null.
    if ( parentTag instanceof PointMapTag )
    {
      PointMapTag pointTag = (PointMapTag)parentTag;
      // The cast holds because PointMapTag.createThemeFOI always builds a PointFOI.
      PointFOI pointFOI = (PointFOI)pointTag.getThemeFOI();
      PointStyleSet itemSet = pointFOI.getPointStyleSet();
      
      FacesContext facesContext = FacesContext.getCurrentInstance();
      ELContext elctx = facesContext.getELContext();
      
      // isDefault is evaluated immediately here, not deferred. A missing attribute, or one that
      // evaluates to null, means the item is not the default.
      boolean defaultItem = false;
      if( m_defaultPoint != null && m_defaultPoint.getValue(elctx) != null)
        defaultItem = ((Boolean) m_defaultPoint.getValue(elctx)).booleanValue();
			
      // The default item comes from the set's dedicated default slot, so itemValue is not
      // consulted for it.
      if (defaultItem)
        return itemSet.getDefaultPointStyleItem(true);
			
      // Sets up the item value for the getPointStyleItem interface method.
      String itemValue = null;
      // An unset itemValue, or one that evaluates to null, is passed on as null to
      // getPointStyleItem.
      if (  m_itemValue != null &&  m_itemValue.getValue(elctx) != null)
        itemValue =  (String)m_itemValue.getValue(elctx);
	 
      // Creates the item based on the item value.
      return pointFOI.getPointStyleSet().getPointStyleItem(itemValue, true);
      
    }
    return null;
  }

  /**
   * If there is more than one level of nesting within a PointStyleSet this finds the direct UIComponent parent.
   * @param jspContext the page context.
   * @return The tag's parent tag
   */
  @Override
  public Tag getParentUIComponentTag(PageContext jspContext)
  {
    // Reads the request-scoped stack of open component tags, so the parent is found even when this
    // tag sits inside intermediate non-component tags. When the stack is present it must be
    // non-empty. With no stack, null is returned.
    @SuppressWarnings("unchecked")
    List<Tag> tagStack = 
      (List<Tag>)jspContext.getAttribute("adf.bibeans.COMPONENT_TAG_STACK", PageContext.REQUEST_SCOPE);
    if (tagStack != null)
    {
      // The last item in the stack is the UIComponent that created this tag. The
      // last UIComponent tag in the stack is the parent.
      return tagStack.get(tagStack.size() - 1);
    }

    return null;
  }
   
  /**
   * This method will set the itemValue for the bean.
   * @param itemValue The new item value for this item style.
   */
  public void setItemValue( ValueExpression itemValue)
  {
    m_itemValue = itemValue;
  }

  /**
   * Sets a short label for the item style.
   * @param shortLabel The short label for the item style item explorer. 
   */
  public void setShortLabel( ValueExpression shortLabel)
  {
    m_shortLabel = shortLabel;
  }
  
  /**
   * Sets a minimum value for the item style.
   * @param minValue The minimum value for the item
   */
  public void setMinValue( ValueExpression minValue)
  {
    m_minValue = minValue;
  }

  /**
   * Sets a maximum value for the item style.
   * @param maxValue The maximum value for the item
   */
  public void setMaxValue( ValueExpression maxValue)
  {
    m_maxValue = maxValue;
  }

  /**
   * Sets an image URL for the point style.
   * @param imageURL The URL of the imageURL
   */
  public void setImageURL( ValueExpression imageURL)
  {
    m_imageURL = imageURL;
  }

  /**
   * Sets an image URL for the point style when the bean is selected
   * .
   * @param imageURL The URL of the image
   */
  public void setSelectedImageURL( ValueExpression imageURL)
  {
    m_selectImageURL = imageURL;
  }

 /**
  * Sets an image URL for the point style when the mouse is hovered
  * 
  * @param imageURL The URL of the image
  */
  public void setHoverImageURL( ValueExpression imageURL)
  {
    m_hoverImageURL = imageURL;
  }

  /**
   * Sets the default point style item.
   * @param defaultPoint The default point
   */
  public void setIsDefault( ValueExpression defaultPoint)
  {
    m_defaultPoint = defaultPoint;
  }
  
  /**
   * Sets the built in image.
   * @param builtInImage the built in image
   */
  public void setBuiltInImage( ValueExpression builtInImage)
  {
    m_builtInImage = builtInImage;
  }

  /**
   * Sets the inline style for the point style.
   * @param inlineStyle The inline style string
   */
  public void setInlineStyle( ValueExpression inlineStyle)
  {
    m_inlineStyle = inlineStyle;
  }

  /**
   * Sets the style class for the point style.
   * @param styleClass The name of the style class
   */
  public void setStyleClass( ValueExpression styleClass)
  {
    m_styleClass = styleClass;
  }


  /**
   * Sets the style class for the overlay text.
   * @param styleClass The name of the style class
   */
  public void setOverlayClass( ValueExpression styleClass)
  {
    m_overlayClass = styleClass;
  }

  /**
   * Sets the inline style for the overlay text.
   * @param inlineStyle The inline style string
   */
  public void setOverlayStyle( ValueExpression inlineStyle)
  {
    m_overlayStyle = inlineStyle;
  }

  public void setOverlayText( ValueExpression overlayText)
  {
    m_overlayText = overlayText;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  protected void setProperties( FacesBean destBean)
  {
    // Parent properties are applied first. Only attributes set on the tag are copied, so unset
    // ones keep the bean's defaults.
    super.setProperties(destBean);
    if ( m_itemValue != null)
      setProperty(destBean,PointStyleItem.ITEMVALUE_KEY,m_itemValue); 
    if ( m_minValue != null)
      setProperty(destBean,PointStyleItem.MINVALUE_KEY, m_minValue);
    if ( m_maxValue != null)
      setProperty(destBean,PointStyleItem.MAXVALUE_KEY ,m_maxValue); 
    if ( m_imageURL != null)
      setProperty(destBean,PointStyleItem.IMAGEURL_KEY ,m_imageURL); 
    if ( m_selectImageURL != null)
      setProperty(destBean,PointStyleItem.SELECTEDIMAGEURL_KEY ,m_selectImageURL); 
    if ( m_hoverImageURL != null)
      setProperty(destBean,PointStyleItem.HOVERIMAGEURL_KEY ,m_hoverImageURL); 
    if ( m_shortLabel != null)
      setProperty(destBean,PointStyleItem.SHORTLABEL_KEY ,m_shortLabel); 
    // isDefault is also stored on the bean, in addition to being used in getComponentInstance to
    // pick the default slot.
    if ( m_defaultPoint != null)
      setProperty(destBean,PointStyleItem.DEFAULTPOINTSTYLE_KEY ,m_defaultPoint);
    if ( m_builtInImage != null)
        setProperty(destBean,PointStyleItem.BUILTINIMAGE_KEY ,m_builtInImage);
    if ( m_inlineStyle != null)
    {
      setProperty(destBean, PointStyleItem.INLINESTYLE_KEY, m_inlineStyle); 
    }
    if ( m_styleClass != null)
      setProperty(destBean,PointStyleItem.STYLECLASS_KEY ,m_styleClass);
    if ( m_overlayClass != null)
      setProperty(destBean,PointStyleItem.OVERLAYTEXTCLASS_KEY ,m_overlayClass);   
    if ( m_overlayStyle != null)
      setProperty(destBean,PointStyleItem.OVERLAYTEXTSTYLE_KEY ,m_overlayStyle); 
    // A literal overlayText is converted to an Integer code through
    // PointStyleItem.convertOverlayText. An EL expression is stored unconverted, so the bean may
    // hold either form under this key.
    if ( m_overlayText != null)
    {
      if ( !m_overlayText.isLiteralText())
        destBean.setValueExpression(PointStyleItem.OVERLAYTEXT_KEY, m_overlayText); 
      else
        destBean.setProperty(PointStyleItem.OVERLAYTEXT_KEY, 
                           new Integer(PointStyleItem.convertOverlayText (
                               m_overlayText.getValue(FacesContext.getCurrentInstance()
                                                               .getELContext()).toString())));
    }
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void release()
  {
    // Clears every held expression so a reused handler instance starts with no attributes set.
    super.release();
    m_itemValue = null;
    m_imageURL = null;
    m_selectImageURL = null;
    m_hoverImageURL = null;
    m_defaultPoint = null;
    m_minValue = null;
    m_maxValue = null;
    m_shortLabel = null;
    m_builtInImage = null;
    m_inlineStyle = null;
    m_styleClass = null;
    m_overlayText = null;
    m_overlayStyle = null;
    m_overlayClass =null;
  }
  
  // Attributes
  ValueExpression m_itemValue = null;
  
  ValueExpression m_imageURL = null;
  ValueExpression m_selectImageURL = null;
  ValueExpression m_hoverImageURL = null;
  ValueExpression m_defaultPoint = null;
  ValueExpression m_minValue = null;
  ValueExpression m_maxValue = null;
  ValueExpression m_shortLabel = null;
  ValueExpression m_builtInImage = null;
  ValueExpression m_inlineStyle = null;
  ValueExpression m_styleClass = null;
  ValueExpression m_textStyle  = null;
  ValueExpression m_textClass  = null;
  ValueExpression m_overlayText = null;
  ValueExpression m_overlayStyle = null;
  ValueExpression m_overlayClass = null;
}
