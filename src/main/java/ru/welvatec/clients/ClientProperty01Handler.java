/*
 * Ties the ClientProperty01 tag to the inherited include handling: it supplies a fixed view path,
 * a new ClientProperty01Component as the backing component, and the inherited attribute rules plus
 * one. ClientProperty06Handler reuses the view and the rules and replaces only the component.
 */
package ru.welvatec.clients;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Facelets handler for ClientProperty01: includes its view. pbDoOnDocChange takes nothing.
 */
public class ClientProperty01Handler extends IncludeHandler {
	static final String VIEW_ID = "/composites/clients/ClientProperty01.jspx";

	public ClientProperty01Handler(ComponentConfig config) {
		super(config);
	}

	protected String getViewId(FaceletContext ctx) {
		return VIEW_ID;
	}

	protected RichDeclarativeComponent createComponent() {
		return new ClientProperty01Component();
	}

	protected MetaRuleset createMetaRuleset(Class type) {
		MetaRuleset m = super.createMetaRuleset(type);
		// No return type and an empty parameter list, so the attribute is bound as a method
		// expression the component calls without arguments.
		m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[0]));
		return m;
	}
}
