/*
 * Facelets handler that builds a ChangeResponsibleComponent and fills it from the
 * ChangeResponsible.jspx definition named by VIEW_ID.
 */
package ru.welvatec.composite;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class ChangeResponsibleHandler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/preloan/schema04/ChangeResponsible.jspx";

    public ChangeResponsibleHandler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new ChangeResponsibleComponent();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {

        MetaRuleset m = super.createMetaRuleset(type);
        // Binds onAction as a method expression with no declared return type that takes one
        // String. This matches the one-element argument array that
        // ChangeResponsibleComponent.handleOnAction passes to invoke, so changing one side without
        // the other breaks the call.
        m.addRule(new MethodRule("onAction", null, new Class[]{String.class}));
        
        return m;
    }
}
