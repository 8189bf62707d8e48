/*
 * A value expression wrapper whose evaluate, set, read-only and type calls run with a composite
 * component pushed to EL. As a result, #{cc} resolves to the composite that the component's tag
 * belongs to, not to whatever is current at evaluation time. inComponentContext picks that
 * composite and brackets the action with a push and a pop; PbMethodExpression shares this helper.
 * Expected type, expression string, literal check and equality need no context and go straight to
 * the wrapped expression.
 */
package ru.welvatec.internal;

import java.util.function.Supplier;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.el.ValueReference;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Выражение, которое вычисляется в контексте составного компонента своего компонента, где бы оно ни
 * вычислялось: #{cc} указывает на исходный составной компонент тега.
 */
public class PbValueExpression extends ValueExpression {

    private static final long serialVersionUID = 1L;

    private final ValueExpression wrapped;
    /**
     * Not serialized; after deserialization it is null and every evaluation runs without a pushed
     * composite.
     */
    private final transient UIComponent component;

    public PbValueExpression(ValueExpression wrapped, UIComponent component) {
        this.wrapped = wrapped;
        this.component = component;
    }

    /**
     * Выполняет действие, поместив в EL исходный составной компонент компонента (если он есть).
     */
    static <R> R inComponentContext(UIComponent component, Supplier<R> action) {
        UIComponent composite = null;
        if (component != null) {
            // The composite is chosen in this order: the component itself if it is a composite,
            // else the one recorded when the tag was created, else the nearest composite parent in
            // the tree. For example, a component moved out of composite A into composite B still
            // resolves #{cc} to A.
            composite = UIComponent.isCompositeComponent(component) ? component
                    : OriginalCompositeStack.obtainOriginalComposite(component);
            if (composite == null) {
                composite = UIComponent.getCompositeComponentParent(component);
            }
        }
        // With no component or no composite found, the action runs in whatever EL context is
        // current.
        if (composite == null) {
            return action.get();
        }
        FacesContext facesContext = FacesContext.getCurrentInstance();
        // Pushing the composite makes it current for #{cc}. The finally block pops it even if the
        // action throws, which keeps the EL component stack balanced.
        composite.pushComponentToEL(facesContext, composite);
        try {
            return action.get();
        } finally {
            composite.popComponentFromEL(facesContext);
        }
    }

    @Override
    public Object getValue(ELContext context) {
        return inComponentContext(component, () -> wrapped.getValue(context));
    }

    @Override
    public void setValue(ELContext context, Object value) {
        // setValue returns nothing, so the lambda returns null only to fit Supplier.
        inComponentContext(component, () -> {
            wrapped.setValue(context, value);
            return null;
        });
    }

    @Override
    public boolean isReadOnly(ELContext context) {
        return inComponentContext(component, () -> wrapped.isReadOnly(context));
    }

    @Override
    public Class<?> getType(ELContext context) {
        return inComponentContext(component, () -> wrapped.getType(context));
    }

    @Override
    public ValueReference getValueReference(ELContext context) {
        return inComponentContext(component, () -> wrapped.getValueReference(context));
    }

    @Override
    public Class<?> getExpectedType() {
        return wrapped.getExpectedType();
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
        return obj instanceof PbValueExpression && wrapped.equals(((PbValueExpression) obj).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }

}
