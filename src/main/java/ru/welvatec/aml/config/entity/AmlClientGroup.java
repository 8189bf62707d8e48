package ru.welvatec.aml.config.entity;

import org.w3c.dom.Element;

/**
 * A group of AML clients (its code is kept in a client's field AmlGroupCode).
 */
public class AmlClientGroup extends AmlItem {

	private static final long serialVersionUID = 1L;

	private String description;

	public AmlClientGroup(Element element) {
		super(element);
		description = element.getAttribute("description");
	}

	@Override
	public void write(Element element) {
		super.write(element);
		setAttr(element, "description", description);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
