// Stand-in for Oracle ADF Faces (not served by any registry): EL resolver of #{backingBeanScope}, and of the managed beans whose scope is #{pageFlowScope} or #{backingBeanScope} when read through that scope (#{pageFlowScope.name}), a running task flow's own bean classes first.
package oracle.adfinternal.view.faces.el;

import java.beans.FeatureDescriptor;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.PropertyNotWritableException;
import javax.faces.context.FacesContext;

import com.sun.faces.application.ApplicationAssociate;
import com.sun.faces.mgbean.BeanBuilder;
import com.sun.faces.mgbean.BeanManager;

import oracle.adfinternal.controller.engine.RegionViewPort;
import oracle.adfinternal.view.faces.context.BackingBeanScopeProvider;

import org.apache.myfaces.trinidad.context.RequestContext;

public class AdfScopesELResolver extends ELResolver
{
  public static final String BACKING_BEAN_SCOPE = "backingBeanScope";

  @Override
  public Object getValue(ELContext context, Object base, Object property)
  {
    if (base == null)
    {
      if (BACKING_BEAN_SCOPE.equals(property))
      {
        context.setPropertyResolved(true);
        return BackingBeanScopeProvider.getCurrentScope();
      }
      return null;
    }

    String scope = _scopeExpression(base);
    if (scope == null || !(property instanceof String) || ((Map<?, ?>) base).containsKey(property))
      return null;

    // A bean that the running task flow declares: made with the flow's class for that name.
    FacesContext facesContext = FacesContext.getCurrentInstance();
    RegionViewPort viewPort = RegionViewPort.getCurrent(facesContext);
    Object declared = (viewPort == null || base != viewPort.getScope()) ? null
      : viewPort.createDeclaredBean(facesContext, (String) property);
    if (declared != null)
    {
      context.setPropertyResolved(true);
      return declared;
    }
    // A bean declared in this scope and not made yet: the JSF bean manager makes it and puts it there.
    ApplicationAssociate associate = ApplicationAssociate.getCurrentInstance();
    BeanManager beanManager = (associate == null) ? null : associate.getBeanManager();
    BeanBuilder builder = (beanManager == null) ? null : beanManager.getBuilder((String) property);
    if (builder == null || builder.getScope() == null || !scope.equals(builder.getScope().replace(" ", "")))
      return null;
    Object bean = beanManager.create((String) property, facesContext);
    context.setPropertyResolved(true);
    return bean;
  }

  @Override
  public Class<?> getType(ELContext context, Object base, Object property)
  {
    if (base == null && BACKING_BEAN_SCOPE.equals(property))
    {
      context.setPropertyResolved(true);
      return Map.class;
    }
    return null;
  }

  @Override
  public void setValue(ELContext context, Object base, Object property, Object value)
  {
    if (base == null && BACKING_BEAN_SCOPE.equals(property))
      throw new PropertyNotWritableException(BACKING_BEAN_SCOPE);
  }

  @Override
  public boolean isReadOnly(ELContext context, Object base, Object property)
  {
    if (base == null && BACKING_BEAN_SCOPE.equals(property))
    {
      context.setPropertyResolved(true);
      return true;
    }
    return false;
  }

  @Override
  public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base)
  {
    return Collections.<FeatureDescriptor>emptyIterator();
  }

  @Override
  public Class<?> getCommonPropertyType(ELContext context, Object base)
  {
    return (base == null) ? String.class : null;
  }

  /** The managed-bean scope expression of the map, when it is the page-flow or a backing bean scope. */
  private static String _scopeExpression(Object base)
  {
    if (base instanceof BackingBeanScopeProvider.BackingBeanScope)
      return "#{" + BACKING_BEAN_SCOPE + "}";
    RequestContext requestContext = RequestContext.getCurrentInstance();
    if (requestContext != null && base == requestContext.getPageFlowScope())
      return "#{pageFlowScope}";
    return null;
  }
}
