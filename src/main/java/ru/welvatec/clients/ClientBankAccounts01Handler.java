/*
 * Binds the ClientBankAccounts01 tag to its view and to a new ClientBankAccounts01Component per
 * use. The meta ruleset turns the two callback attributes into method expressions with fixed
 * parameter types, which must match the arguments the component passes when it invokes them.
 */
package ru.welvatec.clients;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRuleset;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adfinternal.view.faces.facelets.rich.IncludeHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Facelets handler for ClientBankAccounts01: includes its view. pbDoOnNewDoc takes the new account's id (Long),
 * pbDoOnDocChange nothing, as ClientBankAccounts01Component passes them.
 */
public class ClientBankAccounts01Handler extends IncludeHandler {
	private static final String VIEW_ID = "/composites/clients/ClientBankAccounts01.jspx";

	public ClientBankAccounts01Handler(ComponentConfig config) {
		super(config);
	}

	protected String getViewId(FaceletContext ctx) {
		return VIEW_ID;
	}

	protected RichDeclarativeComponent createComponent() {
		return new ClientBankAccounts01Component();
	}

	protected MetaRuleset createMetaRuleset(Class type) {
		MetaRuleset m = super.createMetaRuleset(type);
		// Changing the argument the component passes on adding an account requires changing this
		// signature too.
		m.addRule(new MethodRule("pbDoOnNewDoc", null, new Class[] { Long.class }));
		m.addRule(new MethodRule("pbDoOnDocChange", null, new Class[0]));
		return m;
	}
}
