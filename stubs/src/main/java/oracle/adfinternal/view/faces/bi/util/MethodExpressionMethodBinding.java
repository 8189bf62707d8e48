// Stand-in for the DVT faces runtime (not served by any registry): a MethodBinding that calls a MethodExpression.
package oracle.adfinternal.view.faces.bi.util;

import java.io.Serializable;

import javax.el.ELException;
import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.faces.el.MethodBinding;
import javax.faces.el.MethodNotFoundException;

/** Adapts a MethodExpression to the old MethodBinding API. */
@SuppressWarnings("deprecation")
public class MethodExpressionMethodBinding extends MethodBinding implements Serializable
{
  public MethodExpressionMethodBinding(MethodExpression expression)
  {
    _expression = expression;
  }

  public MethodExpression getMethodExpression()
  {
    return _expression;
  }

  @Override
  public Object invoke(FacesContext context, Object[] params)
    throws EvaluationException, MethodNotFoundException
  {
    try
    {
      return _expression.invoke(context.getELContext(), params);
    }
    catch (javax.el.MethodNotFoundException e)
    {
      throw new MethodNotFoundException(e);
    }
    catch (ELException e)
    {
      throw new EvaluationException(e.getCause() != null ? e.getCause() : e);
    }
  }

  @Override
  public Class getType(FacesContext context) throws MethodNotFoundException
  {
    try
    {
      return _expression.getMethodInfo(context.getELContext()).getReturnType();
    }
    catch (javax.el.MethodNotFoundException e)
    {
      throw new MethodNotFoundException(e);
    }
  }

  @Override
  public String getExpressionString()
  {
    return _expression.getExpressionString();
  }

  private final MethodExpression _expression;
  private static final long serialVersionUID = 1L;
}
