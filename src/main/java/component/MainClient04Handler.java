/*
 * A Facelets handler that includes the /composites/clients/schema04/MainClient04.jspx view inside
 * a new MainClient04Component. It adds rules that bind five method-expression attributes with
 * fixed parameter lists, and those lists must match the argument arrays the component's handle
 * methods pass when invoking the expressions.
 */
package component;

import javax.faces.event.ValueChangeEvent;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class MainClient04Handler extends IncludeHandler { 

  private static final String VIEW_ID = 
    "/composites/clients/schema04/MainClient04.jspx";

  public MainClient04Handler(ComponentConfig config) {
    super(config);
  }

  protected String getViewId(FaceletContext ctx) {
    return VIEW_ID;
  }

  protected RichDeclarativeComponent createComponent() {
    return new MainClient04Component();
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type) {
    // The parent's ruleset is reused, so attributes without a rule here keep its default handling.
    MetaRuleset m = super.createMetaRuleset(type);
    // Register the method-expression attributes with their parameter types.
    m.addRule(new MethodRule("pbDoOnChangeProperty", null,
                             new Class[] { }));
    m.addRule(new MethodRule("pbDoOnChangeOtherLoans", null,
                                 new Class[] { }));
    // Two attributes take the ValueChangeEvent the component passes along, onAddClientDoc takes
    // one Boolean, and the other two take no arguments.
    m.addRule(new MethodRule("pbDoOnChangeFieldForScoring", null,
                                 new Class[] { ValueChangeEvent.class }));
    m.addRule(new MethodRule("pbDoOnChangeInsurance", null,
                                 new Class[] { ValueChangeEvent.class }));
    m.addRule(new MethodRule("onAddClientDoc", null,
                             new Class[] { Boolean.class }));
    return m;
  }
}
