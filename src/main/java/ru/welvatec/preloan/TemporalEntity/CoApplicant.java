package ru.welvatec.preloan.TemporalEntity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.web.PbDocumentWebWrapper;

/**
 * An applicant of a loan application (the borrower, a co-borrower or a guarantor) as the
 * application's screens show it: the client's document with its caption in the application, its
 * connector to the application, its employer connector, its role documents and its status.
 */
public class CoApplicant implements PbDocumentWebWrapper, Serializable {

	private static final long serialVersionUID = 1L;

	private final String caption;
	private final PbDocument doc;
	private final PbDocument appConnector;
	private final PbDocument jobConnector;
	private final List<PbDocument> clientRoles;
	private final transient preloanGeneralLogic ejbLogic;
	private final Boolean isJudical;
	private final String clientStatus;
	private Boolean isGoodCoApplicant;

	public CoApplicant(String caption, PbDocument doc, preloanGeneralLogic ejbLogic, String clientStatus,
			Boolean isJudical) {
		this(caption, doc, null, null, null, ejbLogic, isJudical, clientStatus);
	}

	public CoApplicant(String caption, PbDocument doc, PbDocument appConnector, PbDocument jobConnector,
			List<PbDocument> clientRoles, preloanGeneralLogic ejbLogic, Boolean isJudical, String clientStatus) {
		this.caption = caption;
		this.doc = doc;
		this.appConnector = appConnector;
		this.jobConnector = jobConnector;
		this.clientRoles = clientRoles == null ? Collections.<PbDocument>emptyList() : clientRoles;
		this.ejbLogic = ejbLogic;
		this.isJudical = isJudical;
		this.clientStatus = clientStatus;
	}

	@Override
	public PbDocument getDoc() {
		return doc;
	}

	public String getCaption() {
		return caption;
	}

	public PbDocument getAppConnector() {
		return appConnector;
	}

	public PbDocument getJobConnector() {
		return jobConnector;
	}

	public List<PbDocument> getClientRoles() {
		return clientRoles;
	}

	public Boolean getIsJudicalEntity() {
		return isJudical;
	}

	public String getClientStatus() {
		return clientStatus;
	}

	/** A guarantor's caption in the application starts with "Поручитель". */
	public boolean isGuarantor() {
		return caption != null && caption.startsWith("Поручитель");
	}

	/** "caption: name", the name being the legal entity's Name or the person's full name; the caption alone while it has none. */
	public String getVisibleValue() {
		String name;
		if (Boolean.TRUE.equals(isJudical) && doc.isValidFieldCode("Name")) {
			name = doc.obtainStringField("Name") == null ? "" : doc.obtainStringField("Name");
		} else {
			StringBuilder sb = new StringBuilder();
			for (String code : new String[] { "FamilyName", "GivenName", "Patronic" })
				if (doc.isValidFieldCode(code) && doc.isFieldFetched(code) && doc.obtainFieldValue(code) != null)
					sb.append(sb.length() > 0 ? " " : "").append(doc.obtainStringField(code));
			name = sb.toString();
		}
		return caption == null ? name : name.isEmpty() ? caption : caption + ": " + name;
	}

	/** The applicant passes the application's checks (good client), asked once. */
	public Boolean getIsGoodCoApplicant() {
		if (isGoodCoApplicant == null)
			isGoodCoApplicant = ejbLogic == null || appConnector == null || ejbLogic.isGoodClient(appConnector);
		return isGoodCoApplicant;
	}
}
