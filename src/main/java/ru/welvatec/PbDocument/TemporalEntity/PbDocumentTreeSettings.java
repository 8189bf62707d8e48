package ru.welvatec.PbDocument.TemporalEntity;

import java.io.Serializable;
import java.util.Comparator;

import ru.welvatec.PbDoc.PbDocument;

/**
 * How documents of a type are shown in the documents tree: the order of their nodes, the names of
 * a document's node and of the type's folder, how many are loaded at a time, whether the newest
 * come first, whether the documents referring to one are loaded and whether folders are made.
 */
public class PbDocumentTreeSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Comparator<PbDocument> comparator;
	private final String docName;
	private final String folderName;
	private final Integer childBathchSize;
	private final Boolean newerFirst;
	private final Boolean loadReferencing;
	private final Boolean useFolders;

	public PbDocumentTreeSettings(Comparator<PbDocument> comparator, String docName, String folderName,
			Integer childBathchSize, Boolean newerFirst, Boolean loadReferencing, Boolean useFolders) {
		this.comparator = comparator;
		this.docName = docName;
		this.folderName = folderName;
		this.childBathchSize = childBathchSize;
		this.newerFirst = newerFirst;
		this.loadReferencing = loadReferencing;
		this.useFolders = useFolders;
	}

	public Comparator<PbDocument> getComparator() {
		return comparator;
	}

	public String getDocName() {
		return docName;
	}

	public String getFolderName() {
		return folderName;
	}

	public Integer getChildBathchSize() {
		return childBathchSize;
	}

	public Boolean getNewerFirst() {
		return newerFirst;
	}

	public Boolean getLoadReferencing() {
		return loadReferencing;
	}

	public Boolean getUseFolders() {
		return useFolders;
	}
}
