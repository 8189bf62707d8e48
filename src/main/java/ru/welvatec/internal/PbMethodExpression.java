/*
 * A method expression wrapper whose getMethodInfo and invoke run with the composite of its
 * component pushed as #{cc}, through PbValueExpression.inComponentContext. The other methods and
 * equality go straight to the wrapped expression.
 */
package ru.welvatec.internal;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.el.MethodInfo;
import javax.faces.component.UIComponent;

/**
 * Метод-выражение, которое вызывается в контексте составного компонента своего компонента.
 *
 * @see PbValueExpression
 */
public class PbMethodExpression extends MethodExpression {

    private static final long serialVersionUID = 1L;

    private final MethodExpression wrapped;
    /**
     * Transient, so after deserialization this is null and inComponentContext runs the expression
     * without pushing any composite.
     */
    private final transient UIComponent component;

    public PbMethodExpression(MethodExpression wrapped, UIComponent component) {
        this.wrapped = wrapped;
        this.component = component;
    }

    @Override
    public MethodInfo getMethodInfo(ELContext context) {
        return PbValueExpression.inComponentContext(component, () -> wrapped.getMethodInfo(context));
    }

    @Override
    public Object invoke(ELContext context, Object[] params) {
        return PbValueExpression.inComponentContext(component, () -> wrapped.invoke(context, params));
    }

    @Override
    public boolean isParametersProvided() {
        return wrapped.isParametersProvided();
    }

    @Override
    public String getExpressionString() {
        return wrapped.getExpressionString();
    }

    @Override
    public boolean isLiteralText() {
        return wrapped.isLiteralText();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash code depend only on the wrapped expression. Two wrappers around equal
        // expressions for different components therefore compare equal.
        return obj instanceof PbMethodExpression && wrapped.equals(((PbMethodExpression) obj).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

}
