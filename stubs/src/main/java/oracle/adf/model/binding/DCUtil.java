// Stand-in for the ADF model layer (not served by any registry): model utilities.
package oracle.adf.model.binding;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.context.FacesContext;

import oracle.adf.model.BindingContext;

/** Evaluation of EL in the model. */
public final class DCUtil {
  private DCUtil() {
  }

  /** Whether the text is an EL expression ("#{...}" or "${...}"). */
  public static boolean isElExpr(String expr) {
    String s = expr.trim();
    return (s.startsWith("#{") || s.startsWith("${")) && s.endsWith("}");
  }

  /**
   * The value of an EL expression. Within a faces request the faces EL evaluates it; otherwise a
   * plain name such as "#{payLoad}" is looked up in the binding context, and "bindings" is the
   * given container.
   */
  public static Object elEvaluate(BindingContext context, DCBindingContainer container, String expr) {
    FacesContext faces = FacesContext.getCurrentInstance();
    if (faces != null) {
      ELContext el = faces.getELContext();
      ValueExpression ve = faces.getApplication().getExpressionFactory().createValueExpression(el, expr, Object.class);
      return ve.getValue(el);
    }
    String name = expr.trim();
    if ((name.startsWith("#{") || name.startsWith("${")) && name.endsWith("}"))
      name = name.substring(2, name.length() - 1).trim();
    if ("bindings".equals(name))
      return container;
    return context != null ? context.get(name) : null;
  }
}
