/*
 * Adds one bar entry to the BarThemeInfoSet of the enclosing BarThemeInfoSetTag and applies its
 * color to that entry's bean. The parent tag is taken from the top of a request-scoped tag stack.
 * Each item asks the set for the slot that follows the entries already in its bar info map.
 */
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import java.util.List;

import javax.el.ValueExpression;
import javax.faces.context.FacesContext;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.BarThemeInfoItem;
import oracle.adf.view.faces.bi.component.geoMap.BarThemeInfoSet;
import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

public class BarThemeInfoItemTag extends BaseCustomTag {
  private ValueExpression m_color;

  public BIComplexAttributeBase getComponentInstance(Tag parent) {
    if (parent instanceof BarThemeInfoSetTag) {
      BarThemeInfoSet set = ((BarThemeInfoSetTag)parent).getBarThemeInfoSet();
      // The index is the map's current size, so items take slots in page order. With two entries
      // already present, the next item asks for index 2, and a null map counts as empty and gives
      // index 0.
      int count = 0;
      if (set.getBarInfoMap() != null)
        count = set.getBarInfoMap().size();
      return set.getBarInfo(count, true);
    }
    return null;
  }

  public Tag getParentUIComponentTag(PageContext pc) {
    // Reads the shared component tag stack from request scope and returns its last element as the
    // parent. With no stack, the result is null.
    List tagStack = (List)pc.getAttribute("adf.bibeans.COMPONENT_TAG_STACK", PageContext.REQUEST_SCOPE);
    if (tagStack != null)
      return (Tag)tagStack.get(tagStack.size() - 1);
    return null;
  }

  public void setColor(ValueExpression color) {
    m_color = color;
  }

  public ValueExpression getColor() {
    return m_color;
  }

  //apply init time properties
  protected void setProperties(FacesBean facesBean) {
    super.setProperties(facesBean);

    if (getColor() != null) {
      // A literal color is converted with MapUtil.convertToColor now, while an expression is
      // stored for the bean to resolve later.
      if (!getColor().isLiteralText()) {
        facesBean.setValueExpression(BarThemeInfoItem.COLOR_KEY, getColor());
      } else {
        facesBean.setProperty(BarThemeInfoItem.COLOR_KEY, MapUtil.convertToColor(getColor().getValue(FacesContext.getCurrentInstance().getELContext()).toString()));
      }

    }
  }

  public void release() {
    super.release();
    m_color = null;
  }
}
