/*
 * Provides a minimal EL for tests. Factory parses each value expression into a dotted path, and
 * PathExpression walks that path through the shared Resolver. The Resolver looks up top-level
 * names in the variables map and then in the added scopes, and reads later segments from map
 * entries or bean getters. Writes go to the same places and end in a map put, a bean setter or a
 * variable. application() exposes the factory to JSF code and records navigation outcomes, and
 * method() wraps a function as a MethodExpression.
 */
package testsupport;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.FunctionMapper;
import javax.el.MethodExpression;
import javax.el.MethodInfo;
import javax.el.PropertyNotFoundException;
import javax.el.PropertyNotWritableException;
import javax.el.ValueExpression;
import javax.el.VariableMapper;
import javax.faces.application.Application;
import javax.faces.application.ApplicationWrapper;
import javax.faces.application.ProjectStage;
import javax.faces.context.FacesContext;
import javax.faces.event.SystemEvent;

/**
 * A small EL for tests, as no EL implementation is on the test class path: value expressions of the form
 * #{name} or #{name.property.property} over variables kept in the context (map entries and bean getters are
 * read; #{name}, map entries and bean setters can be set), and method expressions made from a function.
 */
public final class TestEl {

  /**
   * Holds top-level names, set by tests or by writes to single-segment expressions such as #{row}.
   */
  private final Map<String, Object> variables = new HashMap<>();
  /**
   * Scopes are consulted in the order added, and only for names that have no entry in the
   * variables map.
   */
  private final java.util.List<Map<String, ?>> scopes = new java.util.ArrayList<>();
  private final ELContext context;
  private final ExpressionFactory factory = new Factory();
  /**
   * Shared by every navigation handler that application() returns, so outcomes from all of them
   * land in one list.
   */
  private final java.util.List<String> outcomes = new java.util.ArrayList<>();

  public TestEl() {
    ELResolver resolver = new Resolver();
    // There is no function or variable mapper, so expressions cannot call EL functions and every
    // name goes to the resolver.
    context = new ELContext() {
      @Override
      public ELResolver getELResolver() {
        return resolver;
      }

      @Override
      public FunctionMapper getFunctionMapper() {
        return null;
      }

      @Override
      public VariableMapper getVariableMapper() {
        return null;
      }
    };
  }

  public ELContext context() {
    return context;
  }

  /**
   * Also resolves #{name} from the scope (e.g. a request map, where collections put their row variable) when
   * no variable of that name is set.
   */
  public TestEl alsoResolveFrom(Map<String, ?> scope) {
    scopes.add(scope);
    return this;
  }

  public Map<String, Object> variables() {
    return variables;
  }

  /** The navigation outcomes handled so far, in order. */
  public java.util.List<String> outcomes() {
    return outcomes;
  }

  /** An application whose services are this expression factory and a project stage; system events go to no listener. */
  public Application application() {
    return new ApplicationWrapper(null) {
      @Override
      public ExpressionFactory getExpressionFactory() {
        return factory;
      }

      @Override
      public ProjectStage getProjectStage() {
        return ProjectStage.UnitTest;
      }

      @Override
      public javax.faces.application.NavigationHandler getNavigationHandler() {
        // A fresh handler is made on each call, but all of them record into the same outcomes list
        // and none navigates.
        return new javax.faces.application.NavigationHandler() {
          @Override
          public void handleNavigation(FacesContext context, String fromAction, String outcome) {
            outcomes.add(outcome);
          }
        };
      }

      // System events are dropped, so code that publishes them needs no listeners.
      @Override
      public void publishEvent(FacesContext context, Class<? extends SystemEvent> eventClass, Object source) {
      }

      @Override
      public void publishEvent(FacesContext context, Class<? extends SystemEvent> eventClass, Class<?> sourceBaseType,
          Object source) {
      }
    };
  }

  public ValueExpression value(String expression) {
    return factory.createValueExpression(context, expression, Object.class);
  }

  /** A method expression that runs the function on the parameters of each call. */
  public static MethodExpression method(Function<Object[], Object> body) {
    return new MethodExpression() {
      @Override
      public MethodInfo getMethodInfo(ELContext context) {
        return new MethodInfo("test", Object.class, new Class<?>[0]);
      }

      @Override
      public Object invoke(ELContext context, Object[] params) {
        // A null parameter array reaches the function as an empty one.
        return body.apply(params == null ? new Object[0] : params);
      }

      @Override
      public String getExpressionString() {
        return "#{test}";
      }

      @Override
      public boolean isLiteralText() {
        return false;
      }

      @Override
      public boolean equals(Object obj) {
        return obj == this;
      }

      @Override
      public int hashCode() {
        return System.identityHashCode(this);
      }
    };
  }

  private final class Resolver extends ELResolver {
    @Override
    public Object getValue(ELContext ctx, Object base, Object property) {
      // Marked resolved before any lookup, so a missing name ends here in null or an exception
      // rather than falling through to another resolver.
      ctx.setPropertyResolved(true);
      String name = String.valueOf(property);
      if (base == null) {
        // A variable, even one set to null, hides scope entries of the same name; otherwise the
        // first scope that contains the name answers, and with neither the result is null.
        if (!variables.containsKey(name)) {
          for (Map<String, ?> scope : scopes) {
            if (scope.containsKey(name)) {
              return scope.get(name);
            }
          }
        }
        return variables.get(name);
      }
      if (base instanceof Map) {
        // Map bases are read with the segment as a string key, so a missing key gives null, not an
        // error.
        return ((Map<?, ?>) base).get(name);
      }
      try {
        // Other bases are read through the JavaBean getter of that name; a property with no
        // getter, or no such property at all, ends in PropertyNotFoundException.
        for (PropertyDescriptor descriptor : Introspector.getBeanInfo(base.getClass()).getPropertyDescriptors()) {
          if (descriptor.getName().equals(name) && descriptor.getReadMethod() != null) {
            return descriptor.getReadMethod().invoke(base);
          }
        }
      } catch (ReflectiveOperationException | IntrospectionException e) {
        throw new ELException(e);
      }
      throw new PropertyNotFoundException(name);
    }

    @Override
    public Class<?> getType(ELContext ctx, Object base, Object property) {
      ctx.setPropertyResolved(true);
      return Object.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setValue(ELContext ctx, Object base, Object property, Object value) {
      // Map bases take the value under the string key, which may add a new entry.
      if (base instanceof Map) {
        ctx.setPropertyResolved(true);
        ((Map<Object, Object>) base).put(String.valueOf(property), value);
        return;
      }
      if (base != null) {
        try {
          for (PropertyDescriptor descriptor : Introspector.getBeanInfo(base.getClass()).getPropertyDescriptors()) {
            // Only properties with a setter are written; any other name ends in
            // PropertyNotWritableException.
            if (descriptor.getName().equals(String.valueOf(property)) && descriptor.getWriteMethod() != null) {
              ctx.setPropertyResolved(true);
              descriptor.getWriteMethod().invoke(base, value);
              return;
            }
          }
        } catch (ReflectiveOperationException | IntrospectionException e) {
          throw new ELException(e);
        }
        throw new PropertyNotWritableException(String.valueOf(property));
      }
      // A null base means a top-level name, which is stored as a variable whether or not it
      // existed before.
      ctx.setPropertyResolved(true);
      variables.put(String.valueOf(property), value);
    }

    @Override
    public boolean isReadOnly(ELContext ctx, Object base, Object property) {
      // Top-level variables are writable; anything below them is reported read-only even when a
      // setter exists.
      return base != null;
    }

    @Override
    public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext ctx, Object base) {
      return null;
    }

    @Override
    public Class<?> getCommonPropertyType(ELContext ctx, Object base) {
      return Object.class;
    }
  }

  private static final class Factory extends ExpressionFactory {
    @Override
    public ValueExpression createValueExpression(ELContext ctx, String expression, Class<?> expectedType) {
      // Accepts only a whole string in #{...} form; literal text or ${...} throws.
      if (!expression.startsWith("#{") || !expression.endsWith("}")) {
        throw new IllegalArgumentException("Not supported: " + expression);
      }
      // The inside is trimmed and split on dots, so "#{ bean.address.city }" becomes ["bean",
      // "address", "city"]; brackets, operators and literals are not understood.
      return new PathExpression(expression, expression.substring(2, expression.length() - 1).trim().split("\\."));
    }

    @Override
    public ValueExpression createValueExpression(Object instance, Class<?> expectedType) {
      throw new UnsupportedOperationException();
    }

    @Override
    public MethodExpression createMethodExpression(ELContext ctx, String expression, Class<?> expectedReturnType,
        Class<?>[] expectedParamTypes) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Object coerceToType(Object obj, Class<?> targetType) {
      // Does no conversion: values pass through unchanged whatever the target type.
      return obj;
    }
  }

  private static final class PathExpression extends ValueExpression {
    private static final long serialVersionUID = 1L;

    private final String expression;
    private final String[] path;

    private PathExpression(String expression, String[] path) {
      this.expression = expression;
      this.path = path;
    }

    /**
     * Resolves every segment but the last, clearing the resolved flag before each step. For a
     * single-segment path it returns null, so the last segment is then looked up as a top-level
     * name.
     */
    private Object base(ELContext ctx) {
      Object base = null;
      for (int i = 0; i < path.length - 1; i++) {
        ctx.setPropertyResolved(false);
        base = ctx.getELResolver().getValue(ctx, base, path[i]);
      }
      return base;
    }

    @Override
    public Object getValue(ELContext ctx) {
      Object base = base(ctx);
      ctx.setPropertyResolved(false);
      // When an intermediate segment gives null, the whole expression reads as null without asking
      // the resolver; for example, #{user.name} with no user gives null.
      return base == null && path.length > 1 ? null : ctx.getELResolver().getValue(ctx, base, path[path.length - 1]);
    }

    @Override
    public void setValue(ELContext ctx, Object value) {
      Object base = base(ctx);
      ctx.setPropertyResolved(false);
      ctx.getELResolver().setValue(ctx, base, path[path.length - 1], value);
    }

    @Override
    public boolean isReadOnly(ELContext ctx) {
      return false;
    }

    @Override
    public Class<?> getType(ELContext ctx) {
      return Object.class;
    }

    @Override
    public Class<?> getExpectedType() {
      return Object.class;
    }

    @Override
    public String getExpressionString() {
      return expression;
    }

    @Override
    public boolean isLiteralText() {
      return false;
    }

    @Override
    public boolean equals(Object obj) {
      // Equality and hash follow the expression text, so two expressions parsed from the same
      // string are equal.
      return obj instanceof PathExpression && expression.equals(((PathExpression) obj).expression);
    }

    @Override
    public int hashCode() {
      return expression.hashCode();
    }
  }
}
