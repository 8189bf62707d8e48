package ru.welvatec;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The filter of a document choice list: field values the documents must have (and must not
 * have), the state they must be in, the text typed by the user and the field it is looked for in.
 */
public class PbDocFilterParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Set> fldEquals;
	private final Map<String, Set> fldNotEquals;
	private final String stateCode;
	private final String searchText;
	private final String firstSearchField;
	private final Long parentId;
	private final Set<Long> excludeIds;

	public PbDocFilterParameters(Map<String, Set> fldEquals, Map<String, Set> fldNotEquals, String stateCode,
			String searchText, String firstSearchField, Long parentId, Set<Long> excludeIds) {
		this.fldEquals = fldEquals;
		this.fldNotEquals = fldNotEquals;
		this.stateCode = stateCode;
		this.searchText = searchText;
		this.firstSearchField = firstSearchField;
		this.parentId = parentId;
		this.excludeIds = excludeIds;
	}

	public Map<String, Set> getFldEquals() {
		return fldEquals;
	}

	public Map<String, Set> getFldNotEquals() {
		return fldNotEquals;
	}

	public String getStateCode() {
		return stateCode;
	}

	public String getSearchText() {
		return searchText;
	}

	public String getFirstSearchField() {
		return firstSearchField;
	}

	public Long getParentId() {
		return parentId;
	}

	public Set<Long> getExcludeIds() {
		return excludeIds;
	}
}
