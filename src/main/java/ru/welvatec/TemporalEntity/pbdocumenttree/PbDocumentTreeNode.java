/*
 * A node of the document tree that holds a document or, when doc is null, acts as a grouping node.
 * getName adds labels to the stored name. A grouping node shows the number of entries in
 * childsByIdMap. A document node gets PARENT_DOC_LABEL when its document is the parent of the
 * document shown one or two levels above it. The id is read lazily from the document and then
 * cached.
 */
package ru.welvatec.TemporalEntity.pbdocumenttree;

import java.util.HashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentTreeSettings;
import ru.welvatec.pbtree.TemporalEntity.PbTreeNode;

public class PbDocumentTreeNode extends PbTreeNode<PbDocumentTreeNode> {

    private PbDocument doc; // документ
    private PbDocumentTreeSettings docSettings; // универсальные настройки
    private Long multimediaId; // дополнительный id для скан-копии
    private Long typD; // идентификационный номер типа документа
    private String icon;
    private Integer level;
    
    /**
     * Children keyed by document id, or by negated typD when the id is null;
     * PbDocumentTreeData.addNode and removeNode maintain it.
     */
    private Map<Long, PbDocumentTreeNode> childsByIdMap = new HashMap();
    
    /**
     * Once the id is non-null it is kept, so a later setDoc does not change it.
     */
    private Long id; // берется из doc при первом вызове getId()
    private boolean canLoadMore = false;
    
    public static final String PARENT_DOC_LABEL = " (Родительский документ)";
    
    public PbDocumentTreeNode(String code, String name) {
        super(code, name);
    }

    public String getName() {
        if (doc != null) {
            if (this.getParent() != null) {
                Long treeParentDocId = obtainHierarchyParentDocParentId((PbDocumentTreeNode) this.getParent());
                if (treeParentDocId != null && treeParentDocId.equals(doc.getId())) {
                    // Stops the label from being added twice when the stored name already ends
                    // with it.
                    if (!name.endsWith(PARENT_DOC_LABEL)) {
                        return name + PARENT_DOC_LABEL;
                    } else {
                        return name;
                    }
                }
            }
            return name;
        } else {
            // The count is the map size, so children that share a key count once. Three children
            // with distinct ids give "Name (Количество документов: 3)".
            return name + " (Количество документов: " + childsByIdMap.size() + ")";
        }    
    }

    /**
     * When the parent has no document (a grouping node), the grandparent's document is used
     * instead. For document D under group G under document P, P's parentId is returned and then
     * compared with D's id. The result is null when neither level has a document.
     */
    private Long obtainHierarchyParentDocParentId(PbDocumentTreeNode parent) {
        Long treeParentDocParentId = null;
        if (parent != null) {
            if (parent.getDoc() != null) {
                treeParentDocParentId =  parent.getDoc().getParentId();
            } else if(parent.getParent() != null && parent.getParent().getDoc() != null) {
                treeParentDocParentId = ((PbDocumentTreeNode) parent.getParent()).getDoc().getParentId();
            }
        }
        return treeParentDocParentId;
    }

    public void setDoc(PbDocument doc) {
        this.doc = doc;
    }

    public PbDocument getDoc() {
        return doc;
    }

    public void setDocSettings(PbDocumentTreeSettings docSettings) {
        this.docSettings = docSettings;
    }

    public PbDocumentTreeSettings getDocSettings() {
        return docSettings;
    }

    public void setMultimediaId(Long multimediaId) {
        this.multimediaId = multimediaId;
    }

    public Long getMultimediaId() {
        return multimediaId;
    }

    public void setTypD(Long typD) {
        this.typD = typD;
    }

    public Long getTypD() {
        return typD;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    public Long getId() {
        if(id != null) {
            return id;
        }
        // While doc is null, the id stays null and every call checks doc again.
        if (doc != null) {
            id = doc.getId();
        }
        return id;
    }

    public Map<Long, PbDocumentTreeNode> getChildsMap() {
        return childsByIdMap;
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
