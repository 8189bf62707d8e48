package ru.welvatec.backing;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import ru.welvatec.MultiMediaDAO;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.multimediatree.MultiMediaTreeNode;
import ru.welvatec.multimediatree.MultiMediaTreeNodeType;
import ru.welvatec.pbtree.TemporalEntity.PbTreeData;
import ru.welvatec.pbtree.TemporalEntity.PbTreeModel;

/**
 * The tree of the files of a document (its multimedia), shown by the multimedia browse component:
 * one folder with the files, rebuilt by updateTreeModel when files are added.
 */
public class MultiMediaBrowseMB implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long docId;
	private PbTreeModel treeModel;

	public Long getDocId() {
		return docId;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
		updateTreeModel();
	}

	public PbTreeModel getTreeModel() {
		if (treeModel == null)
			updateTreeModel();
		return treeModel;
	}

	/** Reads the document's files again. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateTreeModel() {
		PbTreeData<MultiMediaTreeNode> data = new PbTreeData<>();
		MultiMediaTreeNode root = new MultiMediaTreeNode(null);
		root.setType(MultiMediaTreeNodeType.DIR);
		root.setName("Файлы");
		data.addNode(root, null);
		if (docId != null) {
			List<MultiMedia> files = PbUtils.lookupEjb(MultiMediaDAO.class).findByParent(docId);
			files.sort(Comparator.comparing(MultiMedia::getId));
			for (MultiMedia mm : files) {
				MultiMediaTreeNode node = new MultiMediaTreeNode(null);
				node.fill(mm, root, data);
			}
		}
		treeModel = new PbTreeModel(data);
	}
}
