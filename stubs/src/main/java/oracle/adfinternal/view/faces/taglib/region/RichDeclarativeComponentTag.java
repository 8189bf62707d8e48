// Stand-in for Oracle ADF Faces (not served by any registry): JSP tag of a declarative component: makes the component and includes into it the view its subclass names.
package oracle.adfinternal.view.faces.taglib.region;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

public abstract class RichDeclarativeComponentTag extends UIXComponentELTag
{
  /** The view to include into the component. */
  protected abstract String getViewId();

  /** A new instance of the declarative component. */
  protected abstract RichDeclarativeComponent createComponent();

  @Override
  public String getRendererType()
  {
    return null;
  }

  @Override
  protected UIComponent createComponent(FacesContext context, String newId) throws JspException
  {
    UIComponent component = createComponent();
    component.setId(newId);
    setProperties(component);
    return component;
  }

  @Override
  protected void setProperties(FacesBean bean)
  {
    super.setProperties(bean);
    bean.setProperty(UIXDeclarativeComponent.VIEW_ID_KEY, getViewId());
  }

  /** Includes the view while this tag is the current component tag, so its tags add their components to this one. */
  @Override
  public int doStartTag() throws JspException
  {
    int result = super.doStartTag();
    try
    {
      pageContext.include(getViewId(), false);
    }
    catch (ServletException e)
    {
      throw new JspException(e);
    }
    catch (IOException e)
    {
      throw new JspException(e);
    }
    return result;
  }

  @Override
  public void release()
  {
    super.release();
  }
}
