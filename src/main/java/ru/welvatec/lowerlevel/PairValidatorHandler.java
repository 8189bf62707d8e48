package ru.welvatec.lowerlevel;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.ValidatorConfig;
import javax.faces.view.facelets.ValidatorHandler;

import org.apache.myfaces.trinidad.facelets.MethodRule;

/**
 * Facelets handler of pb:pairValidator: its {@code check} as a method expression of the form the beans write.
 */
public class PairValidatorHandler extends ValidatorHandler {

	public PairValidatorHandler(ValidatorConfig config) {
		super(config);
	}

	@Override
	protected MetaRuleset createMetaRuleset(Class type) {
		return super.createMetaRuleset(type).addRule(new MethodRule("check", String[].class, new Class[] {
				FacesContext.class, UIComponent.class, Object.class, String.class, Object.class }));
	}
}
