package ru.welvatec.web.aml.temporalEntity;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

/**
 * A row of the list of clients under AML control: the client, its name, AML status and points.
 */
public class AMLClientItem extends SearchDocsResultItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private AMLStatus status;
	private Integer score;

	public AMLClientItem(PbDocument doc, String name, AMLStatus status, Integer score) {
		super(doc);
		this.name = name;
		this.status = status;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public AMLStatus getStatus() {
		return status;
	}

	public Integer getScore() {
		return score;
	}

	/** When its points were last scored: AMLScoreDate of the client. */
	public java.util.Date getScoreDate() {
		return getDoc().isValidFieldCode("AMLScoreDate") ? getDoc().obtainDateField("AMLScoreDate") : null;
	}
}
