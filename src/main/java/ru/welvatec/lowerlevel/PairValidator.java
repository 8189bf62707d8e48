package ru.welvatec.lowerlevel;

import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;

/**
 * An input's check by a bean's method that returns its refusal as a pair, written
 * {@code String[] validateX(FacesContext, UIComponent, Object value, String label, Object additionalParameter)}
 * (err[0] the summary, err[1] the detail, both null when the value passes): pb:pairValidator, its method
 * {@code check}, the additional parameter {@code parameter}, the label the input's own; {@code scope} the id of the
 * declarative component (beside the input) whose backing bean the check names, read as inside it.
 */
@FacesValidator(PairValidator.VALIDATOR_ID)
public class PairValidator implements Validator<Object>, StateHolder {
	public static final String VALIDATOR_ID = "ru.welvatec.lowerlevel.PairValidator";

	private MethodExpression check;
	private Object parameter;
	private String scope;
	private boolean transientValue;

	@Override
	public void validate(FacesContext context, UIComponent component, Object value) {
		Object label = component.getAttributes().get("label");
		UIXDeclarativeComponent in = scope == null ? null : (UIXDeclarativeComponent) component.findComponent(scope);
		if (in != null)
			in.pushVariables(context);
		String[] err;
		try {
			err = (String[]) check.invoke(context.getELContext(),
					new Object[] { context, component, value, label == null ? null : label.toString(), parameter });
		} finally {
			if (in != null)
				in.popVariables(context);
		}
		if (err != null && err[0] != null)
			throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, err[0], err[1]));
	}

	public void setCheck(MethodExpression check) {
		this.check = check;
	}

	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	@Override
	public Object saveState(FacesContext context) {
		return new Object[] { check, parameter, scope };
	}

	@Override
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		check = (MethodExpression) values[0];
		parameter = values[1];
		scope = (String) values[2];
	}

	@Override
	public boolean isTransient() {
		return transientValue;
	}

	@Override
	public void setTransient(boolean newTransientValue) {
		transientValue = newTransientValue;
	}
}
