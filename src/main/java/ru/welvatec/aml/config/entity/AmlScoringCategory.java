package ru.welvatec.aml.config.entity;

import org.w3c.dom.Element;

/**
 * A scoring category (its code is an AMLStatus code) and the points it covers, both included; an
 * unset bound is open.
 */
public class AmlScoringCategory extends AmlItem {

	private static final long serialVersionUID = 1L;

	private Integer minPoints;
	private Integer maxPoints;

	public AmlScoringCategory(Element element) {
		super(element);
		minPoints = intAttr(element, "minPoints");
		maxPoints = intAttr(element, "maxPoints");
	}

	@Override
	public void write(Element element) {
		super.write(element);
		setAttr(element, "minPoints", minPoints);
		setAttr(element, "maxPoints", maxPoints);
	}

	public boolean covers(int points) {
		return (minPoints == null || points >= minPoints) && (maxPoints == null || points <= maxPoints);
	}

	public Integer getMinPoints() {
		return minPoints;
	}

	public void setMinPoints(Integer minPoints) {
		this.minPoints = minPoints;
	}

	public Integer getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(Integer maxPoints) {
		this.maxPoints = maxPoints;
	}
}
