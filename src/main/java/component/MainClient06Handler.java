/*
 * Builds the MainClient06 component when a page is processed as Facelets and points it at the
 * schema06 content page. It adds two attribute rules, so that onSaveRelatives and
 * pbDoOnChangeProperty are created as method expressions. The component's handle methods invoke
 * these expressions with no arguments.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class MainClient06Handler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/clients/schema06/MainClient06.jspx";
   
    public MainClient06Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
      return new component.MainClient06Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        // Each rule declares its attribute as a method expression with an empty parameter list.
        // That matches the new Object[0] that handleOnSaveRelatives and handlePbDoOnChangeProperty
        // pass to invoke.
        MetaRuleset m = super.createMetaRuleset(type);
        // Add "onSaveRelatives" attribute
        m.addRule(new MethodRule("onSaveRelatives", null,
                                 new Class[] { }
                                 ));
        // Add "pbDoOnChangeProperty" attribute
        m.addRule(new MethodRule("pbDoOnChangeProperty", null,
                                 new Class[] { }
                                 ));
        return m;
    }
}
