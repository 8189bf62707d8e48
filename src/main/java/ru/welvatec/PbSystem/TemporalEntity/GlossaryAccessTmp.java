package ru.welvatec.PbSystem.TemporalEntity;

import java.io.Serializable;
import java.util.List;

import ru.welvatec.GlossaryController;

/**
 * The roles that may use a glossary record (a menu folder or item), as read when made.
 */
public class GlossaryAccessTmp implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long glossId;
	private final List<String> roleCodes;

	public GlossaryAccessTmp(Long glossId, GlossaryController ejbGloss) {
		this.glossId = glossId;
		this.roleCodes = ejbGloss.findAllRolesHavingAccess(glossId);
	}

	public Long getGlossId() {
		return glossId;
	}

	/** The role codes joined by ", "; empty when no role is set. */
	public String getRoles() {
		return String.join(", ", roleCodes);
	}
}
