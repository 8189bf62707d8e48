package ru.welvatec.reports.TemporalEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The data of the report of a client's scoring card (template AMLClientScoringDetails): the card's
 * title, its points and category, and the lines of the rules that gave them.
 */
public class RepAMLScoringDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final String summary;
	private final String rules;

	/** The card's lines: the title, then the points and category (or the error), then the rules. */
	public RepAMLScoringDetails(List<String> lines) {
		title = lines.isEmpty() ? null : lines.get(0);
		summary = lines.size() < 2 ? null : lines.get(1);
		rules = lines.size() < 3 ? "" : String.join("\n", lines.subList(2, lines.size()));
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getRules() {
		return rules;
	}
}
