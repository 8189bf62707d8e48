/*
 * Builds ColLegalCase06Component from the schema06 fragment page and registers its three callbacks
 * as method bindings. The parameter types given to each rule must match the arguments the
 * component passes when it invokes them.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class ColLegalCase06Handler  extends IncludeHandler
{
	  private static final String VIEW_ID = "/composites/collection/schema06/ColLegalCase06.jspx";

	  public ColLegalCase06Handler(ComponentConfig config)
	  {
	    super(config);
	  }

	  protected String getViewId(FaceletContext ctx)
	  {
	    return "/composites/collection/schema06/ColLegalCase06.jspx";
	  }

	  protected RichDeclarativeComponent createComponent()
	  {
	    return new ColLegalCase06Component();
	  }

	  protected MetaRuleset createMetaRuleset(Class type)
	  {
	    MetaRuleset m = super.createMetaRuleset(type);
	    // pbDoOnDocChange and pbDoOnCommentChange are invoked with no arguments.
	    m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[0]));
	    m.addRule(new MethodRule("pbDoOnCommentChange", null, new Class[0]));
	    // handlePbDoOnScanChange passes the scanned component, hence the one-element type list.
	    m.addRule(new MethodRule("pbDoOnScanChange", null, new Class[] { UIXDeclarativeComponent.class }));

	    return m;
	  }
}
