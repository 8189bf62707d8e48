/*
 * Builds ColLegalCase05Component from the schema05 fragment page for Facelets views, mirroring
 * ColLegalCase05Tag. The extra rule makes pbDoOnDocChange bind as a method expression rather than
 * a value.
 */
package component;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class ColLegalCase05Handler  extends IncludeHandler
{
	  private static final String VIEW_ID = "/composites/collection/schema05/ColLegalCase05.jspx";

	  public ColLegalCase05Handler(ComponentConfig config)
	  {
	    super(config);
	  }

	  protected String getViewId(FaceletContext ctx)
	  {
	    return "/composites/collection/schema05/ColLegalCase05.jspx";
	  }

	  protected RichDeclarativeComponent createComponent()
	  {
	    return new ColLegalCase05Component();
	  }

	  protected MetaRuleset createMetaRuleset(Class type)
	  {
	    MetaRuleset m = super.createMetaRuleset(type);
	    // The empty parameter list matches the zero-argument invoke in
	    // ColLegalCase05Component.handlePbDoOnDocChange.
	    m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[0]));
	    return m;
	  }
}
