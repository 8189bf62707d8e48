// Stand-in for Oracle ADF Faces (not served by any registry): the Facelets handler of the rich components.
package oracle.adfinternal.view.faces.facelets.rich;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.el.MethodExpression;
import javax.faces.event.FacesEvent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.MetadataTarget;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagAttributeException;

import org.apache.myfaces.trinidadinternal.facelets.TrinidadComponentHandler;

/**
 * Creates a rich component and sets its tag attributes, with Trinidad's rules for dates, listeners and the like.
 * Trinidad turns a "fooListener" attribute into a method expression only for its own listener types; the rich
 * listeners (dialogListener, popupFetchListener...) are made method expressions here too, taking the event of
 * the component's getFooListeners() listener type (an oracle.* one), or else oracle.adf.view.rich.event.FooEvent
 * when there is no such getter.
 */
public class RichComponentHandler extends TrinidadComponentHandler
{
  public RichComponentHandler(ComponentConfig config)
  {
    super(config);
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type)
  {
    MetaRuleset ruleset = super.createMetaRuleset(type);
    ruleset.addRule(_RICH_LISTENERS);
    return ruleset;
  }

  private static final MetaRule _RICH_LISTENERS = new MetaRule()
  {
    @Override
    public Metadata applyRule(String name, final TagAttribute attribute, MetadataTarget meta)
    {
      if (meta.getPropertyType(name) != MethodExpression.class || !name.endsWith("Listener")
          || attribute.isLiteral())
        return null;
      final Method setter = meta.getWriteMethod(name);
      final Class<?> event = _eventClass(name, meta);
      if (setter == null || event == null)
        return null;
      return new Metadata()
      {
        @Override
        public void applyMetadata(FaceletContext ctx, Object instance)
        {
          try
          {
            setter.invoke(instance, attribute.getMethodExpression(ctx, null, new Class<?>[] { event }));
          }
          catch (InvocationTargetException e)
          {
            throw new TagAttributeException(attribute, e.getCause());
          }
          catch (IllegalAccessException e)
          {
            throw new TagAttributeException(attribute, e);
          }
        }
      };
    }
  };

  /** The event a rich listener takes, or null (Trinidad's and JSF's own listeners, unknown events). */
  private static Class<?> _eventClass(String name, MetadataTarget meta)
  {
    PropertyDescriptor listeners = meta.getProperty(name + "s");
    if (listeners != null && listeners.getPropertyType() != null && listeners.getPropertyType().isArray())
    {
      Class<?> listener = listeners.getPropertyType().getComponentType();
      if (!listener.getName().startsWith("oracle."))
        return null;
      for (Method method : listener.getMethods())
      {
        if (method.getParameterTypes().length == 1 && FacesEvent.class.isAssignableFrom(method.getParameterTypes()[0]))
          return method.getParameterTypes()[0];
      }
    }
    String base = name.substring(0, name.length() - "Listener".length());
    try
    {
      return Class.forName("oracle.adf.view.rich.event." + Character.toUpperCase(base.charAt(0)) + base.substring(1)
                           + "Event", false, RichComponentHandler.class.getClassLoader());
    }
    catch (ClassNotFoundException e)
    {
      return null;
    }
  }
}
