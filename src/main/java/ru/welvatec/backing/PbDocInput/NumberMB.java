package ru.welvatec.backing.PbDocInput;

import java.io.Serializable;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;

import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * The bean of the number input component (a number with the record of a glossary beside it, e.g. a
 * sum and its currency).
 */
public class NumberMB implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shows the model's value in the component after the bean changed it: the inputs drop what was
	 * submitted and the component is drawn again.
	 */
	public static void autosubmitInputGloss(RichDeclarativeComponent comp) {
		reset(comp);
		AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
	}

	private static void reset(UIComponent comp) {
		if (comp instanceof EditableValueHolder)
			((EditableValueHolder) comp).resetValue();
		for (UIComponent child : comp.getChildren())
			reset(child);
	}
}
