/*
 * Builds the ContactListComponent composite from the fixed contact-list page. The include handler
 * renders VIEW_ID into the component that createComponent returns, and the meta ruleset binds
 * pbDoOnDocChange as a method expression, which handlePbDoOnDocChange later invokes.
 */
package ru.welvatec.collection;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Facelets handler of ContactListComponent: the component with its view.
 */
public class ContactListHandler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/collection/schema01/ContactList.jspx";

    public ContactListHandler(ComponentConfig config) {
        super(config);
    }

    /**
     * The Facelet context is ignored, so every use of the tag includes the same page.
     */
    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
        return new ContactListComponent();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        // pbDoOnDocChange takes no arguments, as handlePbDoOnDocChange calls it.
        m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[] {  }));
        return m;
    }
}
