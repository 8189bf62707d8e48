/*
 * Holds the settings of one global search: the list of document kinds to look in, and whether
 * addresses are searched as well.
 */
package ru.welvatec.web.search.temporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.welvatec.search.temporalEntity.GlobalSearchDocType;

/**
 * What the global search looks in: the kinds of documents, and whether addresses are searched too.
 */
public class GlobalSearchFilterParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GlobalSearchDocType> docTypes;
	/**
	 * A Boolean, so it may be null as well as true or false.
	 */
	private Boolean isSearchInAddress;

	public GlobalSearchFilterParameters(List<GlobalSearchDocType> docTypes, Boolean isSearchInAddress) {
		// A null list becomes an empty one, here and in setDocTypes, so getDocTypes never returns
		// null; a non-null list is kept as given, not copied.
		this.docTypes = docTypes == null ? new ArrayList<>() : docTypes;
		this.isSearchInAddress = isSearchInAddress;
	}

	public List<GlobalSearchDocType> getDocTypes() {
		return docTypes;
	}

	public void setDocTypes(List<GlobalSearchDocType> docTypes) {
		this.docTypes = docTypes == null ? new ArrayList<>() : docTypes;
	}

	public Boolean getIsSearchInAddress() {
		return isSearchInAddress;
	}

	public void setIsSearchInAddress(Boolean isSearchInAddress) {
		this.isSearchInAddress = isSearchInAddress;
	}
}
