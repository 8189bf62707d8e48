package ru.welvatec.multimediatree;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.pbtree.TemporalEntity.PbTreeData;
import ru.welvatec.pbtree.TemporalEntity.PbTreeNode;

/**
 * A node of a tree of files: a folder (a category, record of a glossary: its topic) or a file (a
 * document with its file IdMultiMedia and its name FileName, or a file of the multimedia store). The node knows the state the
 * tree's documents are taken in.
 */
public class MultiMediaTreeNode extends PbTreeNode<MultiMediaTreeNode> {

	private static final long serialVersionUID = 1L;

	private final String stateCode;
	private MultiMediaTreeNodeType type;
	private PbDocument document;
	private Long multiMediaId;
	private Glossary topic;

	public MultiMediaTreeNode(String stateCode) {
		super(null, null);
		this.stateCode = stateCode;
	}

	/** Makes the node the folder of the category under the parent. */
	public void fill(Glossary category, MultiMediaTreeNode parent, PbTreeData<MultiMediaTreeNode> treeData) {
		code = "category:" + category.getId();
		name = category.getVisibleValue();
		type = MultiMediaTreeNodeType.DIR;
		topic = category;
		treeData.addNode(this, parent);
	}

	/** Makes the node the file of the document under the parent. */
	public void fill(PbDocument doc, MultiMediaTreeNode parent, PbTreeData<MultiMediaTreeNode> treeData) {
		code = "doc:" + doc.getId();
		document = doc;
		name = doc.isValidFieldCode("FileName") ? doc.obtainStringField("FileName") : String.valueOf(doc.getId());
		multiMediaId = doc.isValidFieldCode("IdMultiMedia") ? doc.obtainMultiMediaIdField("IdMultiMedia") : null;
		type = name == null ? MultiMediaTreeNodeType.OTHER : MultiMediaTreeNodeType.obtainTypeByFileName(name);
		treeData.addNode(this, parent);
	}

	/** Makes the node the file of the multimedia store under the parent. */
	public void fill(MultiMedia file, MultiMediaTreeNode parent, PbTreeData<MultiMediaTreeNode> treeData) {
		code = "file:" + file.getId();
		name = file.getFileName();
		multiMediaId = file.getId();
		type = name == null ? MultiMediaTreeNodeType.OTHER : MultiMediaTreeNodeType.obtainTypeByFileName(name);
		treeData.addNode(this, parent);
	}

	public String getStateCode() {
		return stateCode;
	}

	public MultiMediaTreeNodeType getType() {
		return type;
	}

	public void setType(MultiMediaTreeNodeType type) {
		this.type = type;
	}

	public PbDocument getDocument() {
		return document;
	}

	public void setDocument(PbDocument document) {
		this.document = document;
	}

	public Long getMultiMediaId() {
		return multiMediaId;
	}

	/** The category of a folder. */
	public Glossary getTopic() {
		return topic;
	}
}
