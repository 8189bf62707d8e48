/*
 * A Facelets handler that includes the /composites/clients/JudicalEntity.jspx view inside a new
 * JudicalEntityComponent. It extends the parent's attribute rules so that six method-expression
 * attributes are bound with fixed parameter lists, and the using page must supply methods whose
 * signatures fit those lists.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class JudicalEntityHandler extends IncludeHandler { 

  private static final String VIEW_ID = 
    "/composites/clients/JudicalEntity.jspx";

  public JudicalEntityHandler(ComponentConfig config) {
    super(config);
  }

  protected String getViewId(FaceletContext ctx) {
    return VIEW_ID;
  }

  protected RichDeclarativeComponent createComponent() {
    return new JudicalEntityComponent();
  }

  @Override
  protected MetaRuleset createMetaRuleset(Class type) {
    // Starting from the parent's ruleset keeps its handling of all other attributes, and the rules
    // added below cover only the named method attributes.
    MetaRuleset m = super.createMetaRuleset(type);
    // Register the method-expression attributes with their parameter types.
    m.addRule(new MethodRule("addFile", null,
                             new Class[] { Boolean.class }));
    m.addRule(new MethodRule("onSaveRepresentatives", null,
                             new Class[] { }));
    m.addRule(new MethodRule("onSaveBankAccounts", null,
                             new Class[] { }));                             
    m.addRule(new MethodRule("onViewContragent", null,
                             new Class[] { Long.class }));
    m.addRule(new MethodRule("onViewBankCorrespondent", null,
                             new Class[] { Long.class }));                          
    // onViewPayment takes two arguments, so a bound method must accept a Long followed by a
    // Boolean, in that order.
    m.addRule(new MethodRule("onViewPayment", null,
                             new Class[] { Long.class,Boolean.class }));
    return m;
  }
}
