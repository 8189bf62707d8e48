/*
 * Collects a font's color, name, size, bold, italic and underline as EL expressions and copies
 * them onto a component's FacesBean in setProperties, then clears them in release so the handler
 * can be reused. Color is the only attribute converted here, into a java.awt.Color; every other
 * attribute goes through the inherited setProperty.
 */
package oracle.adfinternal.view.faces.bi.taglib.dataView;

import java.awt.Color;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.dataView.BaseFont;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;
import oracle.dss.presutil.PresUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * Base class for font tags.
 */
public abstract class BaseFontTag extends BaseCustomTag 
{

    // *-- members
  private ValueExpression m_color;
  private ValueExpression m_name;
  private ValueExpression m_size;
  private ValueExpression m_bold;
  private ValueExpression m_italic;
  private ValueExpression m_underline;
  
    // *-- methods
  
  public void setColor(ValueExpression newColor) {
    m_color = newColor;
  }
  public void setName(ValueExpression name) {
    m_name = name;
  }
  public void setSize(ValueExpression size) {
    m_size = size;
  }
  public void setBold(ValueExpression bold) {
    m_bold = bold;
  }
  public void setItalic(ValueExpression italic) {
    m_italic = italic;
  }
  public void setUnderline(ValueExpression underline) {
    m_underline = underline;
  }
  
  protected void setProperties(FacesBean bean) {
    
    super.setProperties(bean);

    if (m_color != null) {
      // An EL expression is stored deferred on the bean. Only literal text is evaluated now, with
      // the current FacesContext's ELContext, and PresUtils turns its string form into an int.
      if (!m_color.isLiteralText()) {
        bean.setValueExpression(BaseFont.COLOR_KEY, m_color);
      }
      else {
        // Passing true makes Color read the int's top byte as alpha, so 0x80FF0000 becomes red at
        // alpha 128 rather than opaque red.
        bean.setProperty(BaseFont.COLOR_KEY, 
            new Color(PresUtils.hexStringWithAlphaToInt(m_color.
                getValue(FacesContext.getCurrentInstance().getELContext()).toString()),
                true));
      }
    }
    // Name, size and the three style flags have no null guard of their own here.
    setProperty(
        bean, BaseFont.NAME_KEY, m_name);
    setProperty(
        bean, BaseFont.SIZE_KEY, m_size); 
    setProperty(
        bean, BaseFont.BOLD_KEY, m_bold);
    setProperty(
        bean, BaseFont.ITALIC_KEY, m_italic); 
    setProperty(
        bean, BaseFont.UNDERLINE_KEY, m_underline); 
 }

  public void release() {
    super.release();
    m_color = null;
    m_name = null;
    m_size = null;
    m_bold = null;
    m_italic = null;
    m_underline = null;
  }
  
}
