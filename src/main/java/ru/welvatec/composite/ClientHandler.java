/*
 * Facelets handler that creates a ClientComponent and fills it from the Client.jsf composite
 * definition at VIEW_ID.
 */
package ru.welvatec.composite;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

public class ClientHandler extends IncludeHandler {
	private static final String VIEW_ID = "/composites/frontOffice/clients/Client.jsf";

	public ClientHandler(ComponentConfig config) {
		super(config);
	}

	protected String getViewId(FaceletContext ctx) {
		return VIEW_ID;
	}

	protected RichDeclarativeComponent createComponent() {
		return new ClientComponent();
	}

	@Override
	protected MetaRuleset createMetaRuleset(Class type) {

		// No rules are added, so the inherited ruleset is returned unchanged; ClientComponent has
		// no method-expression attributes that would need a MethodRule.
		MetaRuleset m = super.createMetaRuleset(type);

		return m;
	}
}
