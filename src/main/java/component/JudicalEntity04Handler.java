/*
 * Creates JudicalEntity04Component from the clients schema04 fragment page. It adds method rules
 * so that pbDoOnChangeProperty and addFile bind as method expressions instead of values.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class JudicalEntity04Handler  extends IncludeHandler
{
	  private static final String VIEW_ID = "/composites/clients/schema04/JudicalEntity04.jspx";

	  public JudicalEntity04Handler(ComponentConfig config)
	  {
	    super(config);
	  }

	  protected String getViewId(FaceletContext ctx)
	  {
	    return "/composites/clients/schema04/JudicalEntity04.jspx";
	  }

	  protected RichDeclarativeComponent createComponent()
	  {
	    return new JudicalEntity04Component();
	  }

	  protected MetaRuleset createMetaRuleset(Class type)
	  {
	    MetaRuleset m = super.createMetaRuleset(type);
	    // Both rules declare no parameters, matching the empty argument arrays the component's
	    // handle methods pass.
	    m.addRule(new MethodRule("pbDoOnChangeProperty", null, new Class[0]));
	    m.addRule(new MethodRule("addFile", null, new Class[0]));
	    return m;
	  }
}
