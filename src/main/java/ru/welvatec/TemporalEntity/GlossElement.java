package ru.welvatec.TemporalEntity;

import java.io.Serializable;

import ru.welvatec.entity.Glossary;

/**
 * A record of a glossary with its place in the order the screens show the glossary in: its add field
 * Order when set, else its code.
 */
public class GlossElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final Glossary glossary;

	public GlossElement(String code, Glossary glossary) {
		this.code = code;
		this.glossary = glossary;
	}

	public String getCode() {
		return code;
	}

	public Glossary getGlossary() {
		return glossary;
	}

	/** The order key: Order as a zero-padded number when it is one, else the code. */
	public String getOrder() {
		Object order = glossary == null ? null : glossary.obtainAddFieldValue("Order");
		if (order instanceof Number)
			return String.format("%020d", ((Number) order).longValue());
		return order != null ? order.toString() : code;
	}
}
