// Stand-in for the DVT faces runtime (not served by any registry): JSP tag of a map theme: creates the theme, adds it to the enclosing map's theme list and is the parent of the theme's item tags.
package oracle.adfinternal.view.faces.bi.taglib.geoMap;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentClassicTagBase;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import oracle.adf.view.faces.bi.component.BIComplexAttributeBase;
import oracle.adf.view.faces.bi.component.geoMap.ThemeFOI;
import oracle.adf.view.faces.bi.component.geoMap.UIGeoMap;
import oracle.adfinternal.view.faces.bi.taglib.BaseCustomTag;

import org.apache.myfaces.trinidad.bean.FacesBean;

/**
 * A theme tag. The theme is made by createThemeFOI the first time the enclosing map tag creates
 * its component, and added to the map's theme list; the id attribute names it.
 */
public abstract class ThemeFOITag extends BaseCustomTag
{
  protected abstract ThemeFOI createThemeFOI();

  /** The theme of this tag, once the tag has started. */
  public ThemeFOI getThemeFOI()
  {
    return _theme;
  }

  public void setId(String id)
  {
    super.setId(id);
  }

  @Override
  public BIComplexAttributeBase getComponentInstance(Tag parentTag)
  {
    if (_theme != null)
      return _theme;
    if (parentTag instanceof UIComponentClassicTagBase)
    {
      UIComponentClassicTagBase mapTag = (UIComponentClassicTagBase) parentTag;
      UIComponent component = mapTag.getComponentInstance();
      if (component instanceof UIGeoMap && mapTag.getCreated())
      {
        ThemeFOI theme = createThemeFOI();
        ((UIGeoMap) component).getThemeList().add(theme);
        _theme = theme;
      }
      else if (component instanceof UIGeoMap && getId() != null)
      {
        _theme = ((UIGeoMap) component).getThemeFOIById(getId());
      }
    }
    return _theme;
  }

  @Override
  public Tag getParentUIComponentTag(PageContext pageContext)
  {
    return UIComponentClassicTagBase.getParentUIComponentClassicTagBase(pageContext);
  }

  @Override
  public int doStartTag() throws JspException
  {
    int result = super.doStartTag();
    pushComponentTag();
    return result;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    if (getId() != null)
      bean.setProperty(ThemeFOI.ID_KEY, getId());
  }

  @Override
  public int doEndTag() throws JspException
  {
    popComponentTag();
    _theme = null;
    return super.doEndTag();
  }

  @Override
  public void release()
  {
    super.release();
    _theme = null;
  }

  private ThemeFOI _theme;
  private static final long serialVersionUID = 1L;
}
