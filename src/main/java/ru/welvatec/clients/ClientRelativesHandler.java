/*
 * Ties the ClientRelatives tag to the inherited include handling: it supplies the view path, a new
 * ClientRelativesComponent as the backing component, and the inherited attribute rules plus the
 * one for pbDoOnDocChange.
 */
package ru.welvatec.clients;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Facelets handler for ClientRelatives: includes its view. pbDoOnDocChange takes nothing, as ClientRelativesComponent
 * passes it.
 */
public class ClientRelativesHandler extends IncludeHandler {
	/**
	 * Private, so a subclass can reach the path only through getViewId.
	 */
	private static final String VIEW_ID = "/composites/clients/ClientRelatives.jspx";

	public ClientRelativesHandler(ComponentConfig config) {
		super(config);
	}

	/**
	 * The Facelet context is ignored, so every use of the tag includes the same view.
	 */
	protected String getViewId(FaceletContext ctx) {
		return VIEW_ID;
	}

	protected RichDeclarativeComponent createComponent() {
		return new ClientRelativesComponent();
	}

	protected MetaRuleset createMetaRuleset(Class type) {
		MetaRuleset m = super.createMetaRuleset(type);
		// Without this rule the attribute would not be bound as a method expression.
		m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[0]));
		return m;
	}
}
