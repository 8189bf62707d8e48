/*
 * Holds one rule of an AML check, read from and written back to its XML element, and decides
 * whether a document's field value meets it. holds picks the condition and settles empty values
 * first. It then calls compare, which chooses a numeric, date or text comparison by the type of
 * the field value.
 */
package ru.welvatec.aml.config.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * A rule of an AML check: it holds when the document's field meets the condition with the value
 * (EQ, NE, GT, GE, LT, LE, CONTAINS, EMPTY, NOTEMPTY), and then gives its points.
 */
public class AmlRule extends AmlItem {

	private static final long serialVersionUID = 1L;

	private String description;
	private boolean ruleDisabled;
	private String field;
	private String condition;
	private String value;
	private Integer points;

	public AmlRule() {
	}

	public AmlRule(Element element) {
		super(element);
		description = element.getAttribute("description");
		// Attributes missing from the element read as empty strings, so a missing disabled gives
		// false and missing points give null.
		ruleDisabled = Boolean.parseBoolean(element.getAttribute("disabled"));
		field = element.getAttribute("field");
		condition = element.getAttribute("condition");
		value = element.getAttribute("value");
		points = intAttr(element, "points");
	}

	@Override
	public void write(Element element) {
		super.write(element);
		setAttr(element, "description", description);
		// disabled is always written; the other attributes are written only when they are not
		// null.
		element.setAttribute("disabled", String.valueOf(ruleDisabled));
		setAttr(element, "field", field);
		setAttr(element, "condition", condition);
		setAttr(element, "value", value);
		setAttr(element, "points", points);
	}

	/**
	 * Whether the rule holds for the field's value: numbers and dates are compared as such, other
	 * values as text (case-insensitive).
	 */
	public boolean holds(Object fieldValue) {
		// A missing condition means EQ. For example, condition gt with value 100 and a field value
		// of 150 compares as numbers to 1, so the rule holds.
		String cond = condition == null || condition.isEmpty() ? "EQ" : condition.toUpperCase(Locale.ROOT);
		boolean empty = fieldValue == null || fieldValue.toString().trim().isEmpty();
		switch (cond) {
		case "EMPTY":
			return empty;
		case "NOTEMPTY":
			return !empty;
		case "CONTAINS":
			return !empty && value != null
					&& fieldValue.toString().toUpperCase(Locale.ROOT).contains(value.toUpperCase(Locale.ROOT));
		default:
			break;
		}
		// A blank or null field value fails every comparing condition, NE included.
		if (empty)
			return false;
		int cmp = compare(fieldValue);
		switch (cond) {
		case "NE":
			return cmp != 0;
		case "GT":
			return cmp > 0;
		case "GE":
			return cmp >= 0;
		case "LT":
			return cmp < 0;
		case "LE":
			return cmp <= 0;
		default:
			return cmp == 0;
		}
	}

	private int compare(Object fieldValue) {
		if (fieldValue instanceof Number)
			return new BigDecimal(fieldValue.toString()).compareTo(new BigDecimal(value.trim()));
		if (fieldValue instanceof Date)
			return new java.sql.Date(((Date) fieldValue).getTime()).toLocalDate()
					.compareTo(java.time.LocalDate.parse(value.trim()));
		// Text compares ignoring case, and a null value counts as the empty string.
		return fieldValue.toString().compareToIgnoreCase(value == null ? "" : value);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isRuleDisabled() {
		return ruleDisabled;
	}

	public void setRuleDisabled(boolean ruleDisabled) {
		this.ruleDisabled = ruleDisabled;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** The points the rule gives when it holds (1 when not set). */
	public int obtainPoints() {
		return points == null ? 1 : points;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}
}
