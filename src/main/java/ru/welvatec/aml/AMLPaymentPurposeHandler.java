/*
 * Facelets tag handler that renders a fixed page as the body of a new AMLPaymentPurposeComponent,
 * and makes the tag's onViewPayment attribute a method expression instead of a plain value.
 */
package ru.welvatec.aml;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class AMLPaymentPurposeHandler extends IncludeHandler {
    /**
     * Every use of the tag includes this same page; the tag cannot name another.
     */
    private static final String VIEW_ID = "/composites/aml/AMLPaymentPurpose.jspx";

    public AMLPaymentPurposeHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        // The included page reads this component's attributes and payment list.
        return new AMLPaymentPurposeComponent();
    }

    /** onViewPayment is bound as a method expression taking the payment's id and whether to open it in a new tab. */
    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        // The return type is null because handleOnViewPayment discards the listener's result.
        m.addRule(new MethodRule("onViewPayment", null, new Class[] { Long.class, Boolean.class }));
        return m;
    }
}
