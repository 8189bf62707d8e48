package ru.welvatec.aml.config.entity;

import org.w3c.dom.Element;

/**
 * The scoring categories of a kind of participant (clients, counterparties, clients of
 * correspondent banks).
 */
public class AmlScoringCategories extends AmlItems<AmlScoringCategory> {

	private static final long serialVersionUID = 1L;

	public AmlScoringCategories(Element parent) {
		super("category", parent, AmlScoringCategory::new);
	}

	/** The category covering the points; null when none does. */
	public AmlScoringCategory findByPoints(int points) {
		for (AmlScoringCategory category : findAll())
			if (category.covers(points))
				return category;
		return null;
	}
}
