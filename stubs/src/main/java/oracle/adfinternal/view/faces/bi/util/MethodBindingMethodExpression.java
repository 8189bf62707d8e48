// Stand-in for the DVT faces runtime (not served by any registry): a MethodExpression that calls an old MethodBinding.
package oracle.adfinternal.view.faces.bi.util;

import java.io.Serializable;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.MethodExpression;
import javax.el.MethodInfo;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;

/** Adapts an old MethodBinding to the MethodExpression API. */
@SuppressWarnings("deprecation")
public class MethodBindingMethodExpression extends MethodExpression implements Serializable
{
  public MethodBindingMethodExpression(MethodBinding binding)
  {
    _binding = binding;
  }

  public MethodBinding getMethodBinding()
  {
    return _binding;
  }

  @Override
  public MethodInfo getMethodInfo(ELContext context)
  {
    Class<?> type = _binding.getType(FacesContext.getCurrentInstance());
    return new MethodInfo(null, type, new Class[0]);
  }

  @Override
  public Object invoke(ELContext context, Object[] params)
  {
    try
    {
      return _binding.invoke(FacesContext.getCurrentInstance(), params);
    }
    catch (RuntimeException e)
    {
      throw new ELException(e);
    }
  }

  @Override
  public String getExpressionString()
  {
    return _binding.getExpressionString();
  }

  @Override
  public boolean isLiteralText()
  {
    String s = getExpressionString();
    return s == null || !(s.contains("#{") || s.contains("${"));
  }

  @Override
  public boolean equals(Object o)
  {
    return (o instanceof MethodBindingMethodExpression) &&
      ((MethodBindingMethodExpression) o)._binding.equals(_binding);
  }

  @Override
  public int hashCode()
  {
    return _binding.hashCode();
  }

  private final MethodBinding _binding;
  private static final long serialVersionUID = 1L;
}
