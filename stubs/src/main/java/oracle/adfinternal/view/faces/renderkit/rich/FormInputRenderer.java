// Stand-in for Oracle ADF Faces (not served by any registry): base of the renderers of the field of an input: its root style classes and the attributes of its content element.
package oracle.adfinternal.view.faces.renderkit.rich;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import oracle.adf.view.rich.render.ClientComponent;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.context.RenderingContext;

public abstract class FormInputRenderer
  extends org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.FormInputRenderer
{
  protected FormInputRenderer(FacesBean.Type type)
  {
    super(type);
    _readOnlyKey = type.findKey("readOnly");
    _disabledKey = type.findKey("disabled");
    _requiredKey = type.findKey("required");
  }

  /** Writes the attributes of the content element (the input itself). */
  protected void renderAllContentAttributes(FacesContext context, RenderingContext arc, ClientComponent client,
                                            FacesBean bean) throws IOException
  {
    ResponseWriter writer = context.getResponseWriter();
    if (isDisabled(bean))
      writer.writeAttribute("disabled", Boolean.TRUE, "disabled");
  }

  /** The style classes telling the state of the field: disabled, read-only, required. */
  protected List<String> getRootStateStyleClasses(FacesContext context, RenderingContext arc, FacesBean bean,
                                                  UIComponent component)
  {
    List<String> classes = new ArrayList<String>();
    if (isDisabled(bean))
      classes.add("p_AFDisabled");
    if (isReadOnly(bean))
      classes.add("p_AFReadOnly");
    if (_isTrue(bean, _requiredKey))
      classes.add("p_AFRequired");
    return classes;
  }

  /** Whether the field is written as an editable element (neither read-only nor disabled). */
  protected boolean renderAsElement(FacesContext context, RenderingContext arc, FacesBean bean)
  {
    return !isReadOnly(bean) && !isDisabled(bean);
  }

  protected boolean isReadOnly(FacesBean bean)
  {
    return _isTrue(bean, _readOnlyKey);
  }

  protected boolean isDisabled(FacesBean bean)
  {
    return _isTrue(bean, _disabledKey);
  }

  /** The root style class of the field followed by its state classes. */
  protected void renderRootStyleClasses(FacesContext context, RenderingContext arc, UIComponent component,
                                        FacesBean bean) throws IOException
  {
    List<String> classes = new ArrayList<String>();
    String root = getRootStyleClass(component, bean);
    if (root != null)
      classes.add(root);
    List<String> state = getRootStateStyleClasses(context, arc, bean, component);
    if (state != null)
      classes.addAll(state);
    renderStyleClasses(context, arc, classes.toArray(new String[classes.size()]));
  }

  private static boolean _isTrue(FacesBean bean, PropertyKey key)
  {
    return key != null && Boolean.TRUE.equals(bean.getProperty(key));
  }

  private final PropertyKey _readOnlyKey;
  private final PropertyKey _disabledKey;
  private final PropertyKey _requiredKey;
}
