package ru.welvatec.aml.config.entity;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * An element of an AML configuration with its code and name, read from and written to the XML of
 * the configuration.
 */
public abstract class AmlItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;

	protected AmlItem() {
	}

	protected AmlItem(Element element) {
		code = element.getAttribute("code");
		name = element.getAttribute("name");
	}

	/** Writes the attributes into the element. */
	public void write(Element element) {
		element.setAttribute("code", code);
		element.setAttribute("name", name == null ? "" : name);
	}

	static Integer intAttr(Element element, String name) {
		String value = element.getAttribute(name);
		return value.isEmpty() ? null : Integer.valueOf(value.trim());
	}

	static void setAttr(Element element, String name, Object value) {
		if (value != null)
			element.setAttribute(name, value.toString());
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name shown to the user. */
	public String getVisibleValue() {
		return name;
	}
}
