/*
 * Builds the MainClient05 component when a page is processed as Facelets and points it at the
 * schema05 content page. It also adds an attribute rule so that onSaveRelatives is created as a
 * method expression.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class MainClient05Handler extends IncludeHandler {
    /**
     * This path equals the one MainClient05Tag.getViewId returns, so JSP and Facelets uses of the
     * component load the same content page.
     */
    private static final String VIEW_ID = "/composites/clients/schema05/MainClient05.jspx";
   
    public MainClient05Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx) {
        return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent() {
      return new component.MainClient05Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        // The extra rule turns the onSaveRelatives attribute into a method expression that takes
        // no parameters. That matches the empty argument array handleOnSaveRelatives passes when
        // it invokes the expression.
        MetaRuleset m = super.createMetaRuleset(type);
        // Add "onSaveRelatives" attribute to TAG
        m.addRule(new MethodRule("onSaveRelatives", null,
                                 new Class[] { }
                                 ));
        return m;
    }
}
