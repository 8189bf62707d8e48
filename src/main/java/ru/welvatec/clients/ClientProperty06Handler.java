package ru.welvatec.clients;

import javax.faces.view.facelets.ComponentConfig;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;

/**
 * Facelets handler for ClientProperty06: the view and the rules of ClientProperty01.
 */
public class ClientProperty06Handler extends ClientProperty01Handler {

	public ClientProperty06Handler(ComponentConfig config) {
		super(config);
	}

	protected RichDeclarativeComponent createComponent() {
		return new ClientProperty06Component();
	}
}
