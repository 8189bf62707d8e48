/*
 * Facelets tag handler that builds a MainClientJudical04Component and fills it from
 * MainClientJudical04.jspx. It registers four attributes as method expressions that the
 * component's handle methods invoke.
 */
package component;

import javax.faces.event.ValueChangeEvent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class MainClientJudical04Handler extends IncludeHandler {
    private static final String VIEW_ID = "/composites/clients/schema04/MainClientJudical04.jspx";
    
    public MainClientJudical04Handler(ComponentConfig config) {
        super(config);
    }

    protected String getViewId(FaceletContext ctx)
    {
      return VIEW_ID;
    }

    protected RichDeclarativeComponent createComponent()
    {
      return new MainClientJudical04Component();
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        // Two rules declare no parameters and two declare a single ValueChangeEvent. These must
        // match the argument arrays the component passes: an empty array for
        // pbDoOnChangeOtherLoans and the event itself for pbDoOnChangeInsurance.
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MethodRule("pbDoOnChangeProperty", null, 
                                 new Class[]{}));
        m.addRule(new MethodRule("pbDoOnChangeOtherLoans", null, 
                                 new Class[]{}));
        m.addRule(new MethodRule("pbDoOnChangeFieldForScoring", null, 
                                 new Class[]{ValueChangeEvent.class}));
        m.addRule(new MethodRule("pbDoOnChangeInsurance", null, 
                                 new Class[]{ValueChangeEvent.class}));
        return m;
    }
}
