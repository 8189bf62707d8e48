/*
 * Tag handler that moves the attributes of a treemap node header tag onto its component: each
 * setter stores an EL expression, setProperties copies the non-null ones into the component's
 * FacesBean, and release clears them for the next use of the handler.
 */
package oracle.adfinternal.view.faces.bi.taglib.treemap;

import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.treemap.UITreemapNodeHeader;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public class TreemapNodeHeaderTag extends UIXComponentELTag
{
  @Override
  public String getComponentType()
  {
    // The renderer type returns the same string, so component and renderer are paired by one
    // identifier.
    return "oracle.dss.adf.treemap.TreemapNodeHeader";
  }

  @Override
  public String getRendererType()
  {
    return "oracle.dss.adf.treemap.TreemapNodeHeader";
  }
  
  public void setIsolate(ValueExpression isolate)
  {
    m_isolate = isolate;
  }

  public void setLabelStyle(ValueExpression labelStyle)
  {
    m_labelStyle = labelStyle;
  }
  
  public void setTitleHalign(ValueExpression titleHAlign)
  {
    m_titleHalign = titleHAlign;
  }
  
  public void setUseNodeColor(ValueExpression useNodeColor)
  {
    m_useNodeColor = useNodeColor;
  }

  @Override
  protected void setProperties(FacesBean facesBean)
  {
    // Base attributes go first; the null checks below leave a property unset when its attribute
    // was omitted on the tag.
    super.setProperties(facesBean);
  
    if (m_isolate != null)
      setProperty(facesBean, UITreemapNodeHeader.ISOLATE_KEY, m_isolate);
    
    if (m_labelStyle != null)
      setProperty(facesBean, UITreemapNodeHeader.LABEL_STYLE_KEY, m_labelStyle);
    
    if (m_titleHalign != null)
      setProperty(facesBean, UITreemapNodeHeader.TITLE_H_ALIGN_KEY, m_titleHalign);
    
    if (m_useNodeColor != null)
      setProperty(facesBean, UITreemapNodeHeader.USE_NODE_COLOR_KEY, m_useNodeColor);
  }

  @Override
  public void release()
  {
    super.release();
    // Clearing after super.release() keeps one tag's expressions from leaking into the next tag
    // this handler serves.
    m_isolate = null;  
    m_labelStyle = null;
    m_titleHalign = null;
    m_useNodeColor = null;
  }

  /**
   * Current isolate expression.
   */
  private ValueExpression m_isolate;

  /**
   * Current labelStyle expression.
   */
  private ValueExpression m_labelStyle;

  private ValueExpression m_titleHalign;
  
  private ValueExpression m_useNodeColor;
}
