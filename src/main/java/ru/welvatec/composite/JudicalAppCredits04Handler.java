/*
 * Facelets handler that creates a JudicalAppCredits04Component from the JudicalAppCredits04.jspx
 * definition and registers its two callback attributes as method expressions.
 */
package ru.welvatec.composite;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

public class JudicalAppCredits04Handler extends IncludeHandler {
	private static final String VIEW_ID = "/composites/preloan/schema04/JudicalAppCredits04.jspx";

	public JudicalAppCredits04Handler(ComponentConfig config) {
		super(config);
	}

	protected String getViewId(FaceletContext ctx) {
		return VIEW_ID;
	}

	protected RichDeclarativeComponent createComponent() {
		return new JudicalAppCredits04Component();
	}

	@Override
	protected MetaRuleset createMetaRuleset(Class type) {

		MetaRuleset m = super.createMetaRuleset(type);
		
		// Both callbacks are declared with no parameters and no return type, which matches the
		// empty argument arrays the component's handle methods pass to invoke.
		m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[]{}));
		m.addRule(new MethodRule("pbDoOnPropertyChange", null, new Class[]{}));

		return m;
	}
}
