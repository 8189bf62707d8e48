/*
 * Tag handler for a point theme on a geographic map. It supplies a PointFOI as its theme object
 * and copies point-specific attributes onto the FacesBean after the inherited theme attributes.
 * Child item-style tags fetch that theme object with getThemeFOI and cast it to PointFOI to reach
 * its point style set, so createThemeFOI has to keep returning that type. The setters only store
 * expressions until setProperties runs, and release clears them.
 */
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.geoMap.PointFOI;
import oracle.adf.view.faces.bi.component.geoMap.PointStyleItem;
import oracle.adf.view.faces.bi.component.geoMap.ThemeFOI;

import org.apache.myfaces.trinidad.bean.FacesBean;

public class PointMapTag extends ThemeFOITag
{

	private static final long serialVersionUID = 1L;

public PointMapTag()
  {
    super();
  }
    
  public void setDefaultItemLabel( ValueExpression itemLabel)
  {    
    m_defaultItemLabel = itemLabel;
  }

  public void setAnimationEffect( ValueExpression animationEffect)
  {    
    m_animationEffect = animationEffect;
  }

  public void setCustomPointCallback( MethodExpression customPointCallback)
  {    
    m_customPointCallback = customPointCallback;
  }

  public void setCustomLegendCallback( ValueExpression customLegendCallback)
  {    
    m_customLegendCallback = customLegendCallback;
  }

  public void setHoverBehavior( ValueExpression hoverBehavior)
  {    
    m_hoverBehavior = hoverBehavior;
  }
  
  public void setBuiltInImage( ValueExpression builtInImage)
  {    
    m_builtInImage = builtInImage;
  }

  public void setOverlayText( ValueExpression overlayText)
  {    
    m_overlayText = overlayText;
  }  

  @Override
  protected ThemeFOI createThemeFOI()
  {
    // The PointFOI created here is the object that nested point style item tags later cast and
    // build their items into.
    return new PointFOI();
  }

  @Override
  protected void setProperties( FacesBean destBean)
  {
    super.setProperties(destBean);
    // These four keys go through the inherited setProperty with no null test in this method.
    setProperty(destBean,PointFOI.DEFAULTITEMLABEL_KEY, m_defaultItemLabel);
    setProperty(destBean,PointFOI.ANIMATIONEFFECT_KEY, m_animationEffect);
    
    setProperty(destBean,PointFOI.CUSTOMLEGENDCALLBACK_KEY, m_customLegendCallback);
    setProperty(destBean,PointFOI.BUILTINIMAGE_KEY, m_builtInImage);
    // The callback is a MethodExpression and is stored as a plain property object, not evaluated.
    // If the attribute was never set, the key receives null.
    destBean.setProperty( PointFOI.CUSTOMPOINTCALLBACK_KEY, m_customPointCallback);   
     
    if ( m_hoverBehavior != null)
    {
      // A non-literal hover behavior is kept as an expression. A literal one has its string value
      // passed to convertHoverBehavior, and the resulting int is stored boxed in an Integer.
      if ( !m_hoverBehavior.isLiteralText())
        destBean.setValueExpression(PointFOI.HOVERBEHAVIOR_KEY, m_hoverBehavior); 
      else
      {        
        destBean.setProperty(PointFOI.HOVERBEHAVIOR_KEY,
          new Integer( PointFOI.convertHoverBehavior( 
              m_hoverBehavior.getValue(FacesContext.getCurrentInstance().getELContext()).toString())));   
      }
    }
    if ( m_overlayText != null)
    {
      // Overlay text is converted with PointStyleItem.convertOverlayText, the same conversion the
      // item-level tag uses, so theme and item values share one integer encoding.
      if ( !m_overlayText.isLiteralText())
        destBean.setValueExpression(PointFOI.OVERLAYTEXT_KEY, m_overlayText); 
      else
        destBean.setProperty(PointFOI.OVERLAYTEXT_KEY, 
                           new Integer(PointStyleItem.convertOverlayText (
                               m_overlayText.getValue(FacesContext.getCurrentInstance()
                                                               .getELContext()).toString())));
    }    
  }
 
  public void release()
  {
    // The superclass cleanup runs first, then the point-specific expressions are nulled so a
    // reused handler starts empty.
    super.release();
    m_defaultItemLabel = null;
    m_animationEffect = null;
    m_customPointCallback = null;  
    m_customLegendCallback = null;   
    m_hoverBehavior = null;
    m_builtInImage = null;
    m_overlayText = null;
 }

      
  ValueExpression m_defaultItemLabel = null;
  ValueExpression m_animationEffect = null;
  ValueExpression m_hoverBehavior = null;
  ValueExpression m_builtInImage = null;
  ValueExpression m_overlayText = null;
  
  /**
   * Unlike the other attributes, the point callback is held as a MethodExpression.
   */
  MethodExpression m_customPointCallback = null;    
  ValueExpression m_customLegendCallback = null;
}
