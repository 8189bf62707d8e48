/*
 * Wraps one Glossary record for the savings screens, passing code, visible value and extra fields
 * through to it.
 */
package ru.welvatec.frontOffice.savings.temporalEntity;

import java.io.Serializable;
import java.util.Objects;

import ru.welvatec.entity.Glossary;

/**
 * A glossary record as the savings screens show it: code, name and the record itself.
 */
public class WebGlossary implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Glossary rec;

	public WebGlossary(Glossary rec) {
		this.rec = rec;
	}

	public Glossary getRec() {
		return rec;
	}

	public String getCode() {
		return rec.getCode();
	}

	public String getVisibleValue() {
		return rec.getVisibleValue();
	}

	public Object obtainAddFieldValue(String fieldCode) {
		return rec.obtainAddFieldValue(fieldCode);
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the record id, so two wrappers of the same record match in
		// lists and sets, and two wrappers whose records both have a null id are equal.
		return o instanceof WebGlossary && Objects.equals(rec.getId(), ((WebGlossary) o).rec.getId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(rec.getId());
	}
}
