package ru.welvatec.aml.config.entity;

import org.w3c.dom.Element;

/**
 * A check of an AML configuration (OnlineCheckPayments, CalcClientScoring...) and its rules;
 * saveResults tells whether the result of each rule is kept with the checked document.
 */
public class AmlCheck extends AmlItem {

	private static final long serialVersionUID = 1L;

	private boolean saveResults;
	private final AmlItems<AmlRule> rules;

	public AmlCheck(Element element) {
		super(element);
		saveResults = Boolean.parseBoolean(element.getAttribute("saveResults"));
		rules = new AmlItems<>("rule", element, AmlRule::new);
	}

	@Override
	public void write(Element element) {
		super.write(element);
		element.setAttribute("saveResults", String.valueOf(saveResults));
		rules.write(element.getOwnerDocument(), element);
	}

	public boolean isSaveResults() {
		return saveResults;
	}

	public void setSaveResults(boolean saveResults) {
		this.saveResults = saveResults;
	}

	public AmlItems<AmlRule> getRules() {
		return rules;
	}
}
