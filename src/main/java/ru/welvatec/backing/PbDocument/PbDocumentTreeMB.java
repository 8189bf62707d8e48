/*
 * Builds and maintains an in-memory tree of documents around a start document for an ADF tree
 * table, loading linked documents in pages and on demand. The constructor reads the start id from
 * page-flow scope and calls refreshTable. On its first run, refreshTable climbs to the highest
 * accessible ancestor, then fillTreeData recurses through addDocToTreeData and
 * addChildDocsToTreeData. That recursion groups documents under per-type folder nodes and sorts
 * folders whose settings carry a comparator. Later UI events (onDisclose, loadMore, doMove,
 * switchShowDeleted) grow or prune the same PbDocumentTreeData, whose nodes are keyed by string
 * codes built from the parent code plus "D" or "T" segments. The folder set, the set of nodes
 * loaded on disclosure and the set of nodes holding deleted documents are shared by all these
 * paths and must stay in step with the tree data.
 */
package ru.welvatec.backing.PbDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.data.RichTreeTable;
import oracle.adf.view.rich.component.rich.nav.RichButton;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.event.RowDisclosureEvent;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.DocumentFieldTypes;
import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentTreeSettings;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbResourcesUtils;
import ru.welvatec.PbUtils;
import ru.welvatec.TemporalEntity.pbdocumenttree.PbDocumentTreeData;
import ru.welvatec.TemporalEntity.pbdocumenttree.PbDocumentTreeNode;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.pbtree.PbTreeUtils;
import ru.welvatec.pbtree.TemporalEntity.PbTreeModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system01.PbMainSingleton;

/**
 * Backing bean for the document tree
 */
public class PbDocumentTreeMB {

    /**
     * Id of the document the tree is built around; read from pageFlowScope in the constructor, and
     * nothing is built while it is null.
     */
    private Long idStartDoc;
    /**
     * Set by getDocForEditId and doMove; while non-null, refreshTable selects the current node
     * instead of the start node and updateEditedDoc re-reads this document.
     */
    private Long idDocForEdit;
    /**
     * Each bean instance looks up its own EJB proxies once, at construction time.
     */
    private PbDocumentController ejbDoc = PbUtils.lookupEjb(PbDocumentController.class);
    private PbDocumentWorkFlowWeb ejbWorkFlow = PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
    private PbDocumentTypeController ejbDocType = PbUtils.lookupEjb(PbDocumentTypeController.class);
    private PbMainSingleton ejbMainSingleton = PbUtils.lookupEjb(PbMainSingleton.class);
    private GlossaryController ejbGloss = PbUtils.lookupEjb(GlossaryController.class);

    /**
     * Stays null until the first refreshTable call with a non-null start id; once set, it stops
     * refreshTable from filling the tree again.
     */
    private PbTreeModel<PbDocumentTreeNode> treeModel;
    /**
     * Holds every node by code and by document id; one document can appear in several nodes when
     * it is reachable along different paths.
     */
    private PbDocumentTreeData treeData = new PbDocumentTreeData();
    /**
     * Folder nodes created so far; sortAddedNodes walks all of them after each load and sorts them
     * with the settings kept in indexTreeSettingsByTypeNode.
     */
    private Set<PbDocumentTreeNode> setTypeNodes = new HashSet<>();
    private Map<PbDocumentTreeNode, PbDocumentTreeSettings> indexTreeSettingsByTypeNode = new HashMap<>();
    /**
     * Document nodes whose children were already fetched by onDisclose, so reopening a node does
     * not query again.
     */
    private Set<PbDocumentTreeNode> setLoadedOnDisclosureNodes = new HashSet<>();
    /**
     * Nodes whose document is in the DELETED state; they keep their parent link even when left out
     * of the tree, so switchShowDeleted can remove or reattach them.
     */
    private Set<PbDocumentTreeNode> setLoadedNodesWithDeletedDocs = new HashSet<>();
    private Map<Long, String> imageSources = new HashMap<>();
    /**
     * Fetched once per bean from getReadAccessByCurrentUser and passed to every children,
     * referencing and connected query, so access changes made later are not seen by this bean.
     */
    private Map<Long, Set<State>> allTypeStatesHavingReadAccess = ejbDocType.getReadAccessByCurrentUser();
    private Map<Long, Set<State>> allTypeStatesHavingWriteAccess = new HashMap<>();

    /**
     * Row key sets bound to the tree table; refreshTable rebuilds them and the selection and
     * disclosure listeners overwrite them from the component.
     */
    private RowKeySet selected;
    private RowKeySet disclosed;

    /**
     * Field code used twice: obtainFieldsToRead loads this field, and obtainMultimediaId reads its
     * value into the node.
     */
    private static final String MULTIMEDIA_ID_FIELD_CODE = "IdMultiMedia";

    /**
     * Last selected node; obtainLog, getDocForEditId, getLstStates, doMove, loadMore and
     * getCanEdit all work on it.
     */
    private PbDocumentTreeNode currentNode;
    /**
     * Code of the current node, used by refreshTable to rebuild selection and disclosure after an
     * edit.
     */
    private String currentNodeCode;
    /**
     * Filled by obtainItem when the node for the start document is created, and used by
     * refreshTable to select that node when no edit is pending.
     */
    private String startNodeCode;

    /**
     * True by default, so deleted documents are hidden until the show-deleted button changes the
     * flag.
     */
    private Boolean notShowDeleted = true;    
    /**
     * Target state code chosen in the move dialog; its values come from getLstStates and doMove
     * reads it.
     */
    private String state;
    private RichPopup controlMovePopUp;
    /**
     * The table is held through a Trinidad ComponentReference and resolved again with getComponent
     * on each access, instead of being kept as a direct component field.
     */
    private ComponentReference<RichTreeTable> treeTable;

    /**
     * Set reference to tree table UI element
     * @param treeTable
     */
    public void setTreeTable(RichTreeTable treeTable) {
        // Only the first binding is stored; later calls to this setter are ignored.
        if (this.treeTable == null){
            this.treeTable= ComponentReference.newUIComponentReference(treeTable);
        }
    }

    /**
     * Access to tree table
     */
    public RichTreeTable getTreeTable()  {
        // Returns null until the binding setter has run, so callers such as doMove check it before
        // use.
        return treeTable == null? null : treeTable.getComponent();
    }

    public PbDocumentTreeMB() {
        // When the EL value is missing, refreshTable does nothing and the tree stays empty until
        // setIdStartDoc is called and the table is refreshed.
        idStartDoc = JSFUtils.getELValue("#{pageFlowScope.idStartDoc}",  Long.class);
        refreshTable();
    }

    /**
     * Obtain icon URL for a doc item
     */
    private String obtainItemIcon(PbDocument doc) {
        // The client type gets the person icon and the "Comment" type gets the comment icon; every
        // other type uses its custom type icon if one exists, else the generic document icon.
        String code = doc.getType().getCode();

        if (code.equals(PreloanConfig.DOC_CODE_CLIENT)) {
            return "/resources/icon/person.png";
        } else if (code.equals("Comment")) {
            return "/resources/icon/treeComment.png";
        } else {
            String customIcon = obtainImageSource(doc.getType());
            if (customIcon == null) {
                return "/resources/icon/treeDoc.png";
            } else {
                return customIcon;
            }
        }

    }

    /**
     * Obtain type icon URL by document type
     */
    public String obtainImageSource(PbDocumentType oneRow) {

        // проверка на наличие иконки типа
        if (PbResourcesUtils.isDocumentTypeIconExists(oneRow.getCode())) {
            // Callers treat null as "no custom icon" and fall back to a default picture.
            return PbResourcesUtils.buildDocumentTypeIconUrl(oneRow.getCode());
        } else {
            return null;
        }
    }

    /**
     * Folder counterpart of obtainItemIcon with plural icons; the type code is looked up by the
     * type id, while the custom icon comes from the document's type object.
     */
    private String obtainFolderIcon(PbDocument doc) {
        String code = ejbDocType.find(doc.getTypD()).getCode();


        if (code.equals(PreloanConfig.DOC_CODE_CLIENT)) {
            return "/resources/icon/people.png";
        } else if (code.equals("Comment")) {
            return "/resources/icon/treeComments.png";
        } else {
            String customIcon = obtainImageSource(doc.getType());
            if (customIcon == null) {
                return "/resources/icon/treeDocs.png";
            } else {
                return customIcon;
            }
        }
    }

    /**
     * Recursively obtain items ancestors
     * @param id START ID
     * @param ancestors list of ancestors will be added here
     * @return first ancestor
     */
    private PbDocument obtainAncestor(Long id, List<PbDocument> ancestors) {
        // The start document is read with an access check; parents are read without one, and their
        // state access is tested separately. Example: start 30 with parent 20 accessible and
        // grandparent 10 not accessible gives ancestors [20] and returns document 20 as the tree
        // root.
        PbDocument doc = ejbDoc.find(id, obtainFieldsToRead(ejbDoc.findTypeOfDocument(id).getId()));

        if (doc.getParentId() != null) {
            PbDocument parent = ejbDoc.findNoAccessCheck(doc.getParentId(), obtainFieldsToRead(ejbDoc.findTypeOfDocument(doc.getParentId()).getId()));
            // a test for state access check
            if (ejbDocType.hasStateAccess(parent.getStateId(), false)) {
                ancestors.add(parent);
                return obtainAncestor(parent.getId(), ancestors);
            } else {
                return doc;
            }
        } else {
            return doc;
        }
    }

    /**
     * Fields to read for obtaining children: document links and multimedia id
     * @param typD document type id
     * @return
     */
    private List<PbDocumentFieldDescription> obtainFieldsToRead(Long typD) {
        // Keeps only document-link fields (PBDOCID type) and the multimedia field of the type, so
        // loading a document for the tree reads just what is needed to find links and icons.
        List<PbDocumentFieldDescription> fieldsToRead = new ArrayList<>();
        for (PbDocumentFieldDescription fieldDescr : ejbDocType.findAllFields(typD)) {
            if (DocumentFieldTypes.PBDOCID.getCode().equals(fieldDescr.getType()) || MULTIMEDIA_ID_FIELD_CODE.equals(fieldDescr.getFieldCode())) {
                fieldsToRead.add(fieldDescr);
            }
        }
        return fieldsToRead;
    }

    /**
     * Fill data for displaying
     */
    private void fillTreeData() {

        // The number of accessible ancestors becomes initialLevel. Depth limits are measured from
        // the root at level 0, so the start document always gets two document levels below it.
        List<PbDocument> ancestors = new ArrayList<>();

        PbDocument ancestor = obtainAncestor(idStartDoc, ancestors);

        // Settings come from the workflow for the root document and drive which kinds of children
        // are loaded and how they are named.
        PbDocumentTreeSettings settings = ejbWorkFlow.obtainTreeSettings(ancestor);

        // The root is added with a null parent at level 0; addChildDocsToTreeData stops expanding
        // once a document's level reaches initialLevel + 2.
        addDocToTreeData(ancestor, settings, null, ancestors.size(), 0);

        // sort children of folder nodes whose settings have a comparator
        sortAddedNodes();
    }

    /**
     * Sort loaded nodes with children based on notes type nodes
     */
    private void sortAddedNodes() {
        // Every known folder is re-sorted on each call, including folders sorted before, so the
        // order also holds after later pages are appended.
        for (PbDocumentTreeNode typeNode : setTypeNodes) {
            PbDocumentTreeSettings typeSettings = indexTreeSettingsByTypeNode.get(typeNode);
            // Folders with no children, or whose settings have no comparator, keep their insertion
            // order.
            if (typeNode.getChilds() != null && typeNode.getChilds().size() > 0 && typeSettings.getComparator() != null) {
                typeNode.getChilds().sort(new Comparator<PbDocumentTreeNode>() {
                    @Override
                    public int compare(PbDocumentTreeNode o1, PbDocumentTreeNode o2) {
                        // compare only DOCUMENT nodes!
                        return typeSettings.getComparator().compare(o1.getDoc(), o2.getDoc());
                    }
                });
            }
        }
    }

    /**
     * Check for parse cycle
     */
    private Boolean isCyclePresent(PbDocument doc, PbDocumentTreeNode node) {
        // Walks from the given node up through its parents comparing documents with equals; a null
        // node, as for the root, yields false.
        PbDocumentTreeNode tmpNode = node;

        while (tmpNode != null) {
            if (doc.equals(tmpNode.getDoc())) {
                return true;
            }

            tmpNode = (PbDocumentTreeNode) tmpNode.getParent();
        }

        return false;
    }

    /**
     * Recursive method to add item to tree data
     */
    private void addDocToTreeData(PbDocument doc, PbDocumentTreeSettings docSettings, PbDocumentTreeNode parent, Integer initialLevel, Integer level) {

        // A document already on the path above the parent is skipped, except the start document.
        // What follows depends on how many nodes already show this document: none creates a new
        // node, fewer than WARN_COPIES reuses or copies the fullest existing node, and fewer than
        // MAX_COPIES copies only where the new path is short enough; at MAX_COPIES or more nothing
        // is added.
        boolean add = !isCyclePresent(doc, parent);

        if (add || doc.getId().equals(idStartDoc)) {

            Set<PbDocumentTreeNode> nodes = treeData.getAllById(doc.getId());
            if (nodes.size() == 0) {
                PbDocumentTreeNode node = obtainItem(doc, docSettings, parent);
                node.setLevel(level);
                // The node is created and linked even for a deleted document, so switchShowDeleted
                // can later insert it without reloading.
                boolean isDeleted = "DELETED".equals(doc.getState().getCode());
                if (isDeleted) {
                    // we will link them and then remove from tree according the flag "Not show deleted"
                    node.setParent(parent);
                    setLoadedNodesWithDeletedDocs.add(node);
                }
                // A deleted document is attached and expanded only while deleted documents are
                // shown; otherwise its whole subtree is left unloaded.
                if (!notShowDeleted || !isDeleted) {
                    treeData.addNode(node, parent);
                    addChildDocsToTreeData(doc, docSettings, node, initialLevel, level);
                }
            } else if (nodes.size() < PbDocumentTreeData.WARN_COPIES) {
                // try find document node which has more subnode
                PbDocumentTreeNode node = nodes.iterator().next();
                // Picks the existing copy with the most children as the source. For example,
                // copies with 0 and 3 children lead to the one with 3, so the new copy inherits
                // the fullest subtree.
                for (PbDocumentTreeNode otherNode : nodes) {
                    if (otherNode.getChilds().size() > node.getChilds().size()) {
                        node = otherNode;
                    }
                }
                // Objects.equals also covers the root case where both parents are null; under the
                // same parent the existing node just gets more children instead of a duplicate.
                if (!Objects.equals(node.getParent(), parent)) {
                    // copy this node as new one parent (only if parent IS DIFFERENT from the last one)
                    copyNode(node, parent, initialLevel, level);
                } else {
                    addChildDocsToTreeData(doc, docSettings, node, initialLevel, level);
                }
            } else if (nodes.size() < PbDocumentTreeData.MAX_COPIES) {
                // try find document node which has SHORTEST parent code
                PbDocumentTreeNode node = nodes.iterator().next();
                // The first copy that has a parent sets the baseline code; later copies replace
                // it, and become the source node, only when their parent code is strictly shorter.
                String shortestParentCode = null;
                for (PbDocumentTreeNode otherNode : nodes) {
                    if (otherNode.getParent() != null) {
                        if (shortestParentCode == null) {
                            shortestParentCode = ((PbDocumentTreeNode) otherNode.getParent()).getCode();
                        } else if (((PbDocumentTreeNode) otherNode.getParent()).getCode().length() < shortestParentCode.length() ) {
                            shortestParentCode = ((PbDocumentTreeNode) otherNode.getParent()).getCode();
                            node = otherNode;
                        }
                    }
                }

                // copy only if the proposed code is not longer than the shortest existing parent code
                String proposedCode = buildItemCode(doc.getId(), parent);
                PbDocumentTreeNode copy = null;
                if (proposedCode.length() <= shortestParentCode.length()) {
                    copy = copyNode(node, parent, initialLevel, level);
                    addChildDocsToTreeData(doc, docSettings, copy, initialLevel, level);
                } else if (parent == null || Objects.equals(shortestParentCode, parent.getCode())){
                    // try paste DIRECTLY under the node with shortest
                    addChildDocsToTreeData(doc, docSettings, node, initialLevel, level);
                }
            }
        }
    }

    /**
     * Obtain children for doc and add them to data
     */
    private void addChildDocsToTreeData(PbDocument doc, PbDocumentTreeSettings docSettings, PbDocumentTreeNode parent, Integer initialLevel, Integer level) {
        // Children are loaded only while level < initialLevel + 2. Example: with initialLevel 0,
        // documents at levels 0 and 1 expand, while level 2 documents are added without children.
        Integer maxLevel = initialLevel + 2;
        if (maxLevel.compareTo(level) > 0) {
            Map<Long, Collection<PbDocument>> mapChildren = ejbDoc.findChildrenForDocumentTree(doc, docSettings, allTypeStatesHavingReadAccess);

            // Copied into a concurrent map because the referencing and connected results are
            // merged from parallel streams.
            ConcurrentMap<Long, Collection<PbDocument>> mapAllDocs = new ConcurrentHashMap<>(mapChildren);

            // read the link and multimedia fields of the document itself
            ejbDoc.obtainFields(doc, obtainFieldsToRead(doc.getTypD()));

            if (docSettings.getLoadReferencing()) {

                Map<Long, Collection<PbDocument>> mapReferencing = ejbDoc.findReferencingForDocumentTree(doc, docSettings, allTypeStatesHavingReadAccess);

                mapReferencing.entrySet().parallelStream().forEach(e -> {
                    // When a key already exists, the merge function appends the new documents to
                    // the existing collection and stores a fresh ArrayList, so later sorting and
                    // subList work on a list.
                    Collection<PbDocument> collection = mapAllDocs.merge(e.getKey(), e.getValue(), (v1, v2) -> {v1.addAll(v2); return new ArrayList<>(v1);});
                });

            }

            Map<Long, Collection<PbDocument>> mapConnected = ejbDoc.findConnectedForDocumentTree(doc, allTypeStatesHavingReadAccess);

            mapConnected.entrySet().parallelStream().forEach(e -> {
                Collection<PbDocument> collection = mapAllDocs.merge(e.getKey(), e.getValue(), (v1, v2) -> {v1.addAll(v2); return new ArrayList<>(v1);});
            });

            // The tree parent is the document of the parent node, or of the grandparent when the
            // parent is a folder, as obtainHierarchyParentDocId resolves it.
            Long treeParentDocId = obtainHierarchyParentDocId(parent);
            // When a document was reached through a link rather than through its own parent, its
            // real hierarchy parent is added as one more child, so the tree can lead back up from
            // it.
            if (treeParentDocId != null && doc.getParentId() != null && !treeParentDocId.equals(doc.getParentId())) {
                PbDocument parentDoc = ejbDoc.findNoAccessCheck(doc.getParentId(), Collections.emptyList());
                // add the hierarchy parent only if its state is accessible
                if (ejbDocType.hasStateAccess(parentDoc.getStateId())) {
                    // The parent is filed under its type id, the same key used by the child
                    // queries, so it lands in that type's folder with the other documents.
                    mapAllDocs.putIfAbsent(parentDoc.getTypD(), new ArrayList<>());
                    mapAllDocs.get(parentDoc.getTypD()).add(parentDoc);
                }
            }

            for (Long oneType : mapAllDocs.keySet()) {
                // The cast relies on each value being a List; merged values are ArrayLists and the
                // finder results are used as such.
                List<PbDocument> oneTypeConnected = (List<PbDocument>) mapAllDocs.get(oneType);
                if (oneTypeConnected.isEmpty()) {
                    continue;
                }

                boolean canLoadMore = false;
                // The query may return one row more than the batch size, which signals that more
                // rows exist. Rows are sorted by id ascending and the surplus is dropped: the
                // lowest ids when newer ones come first, otherwise the highest. For example, with
                // batch 10 and ids 1..11 returned, newer-first keeps 2..11 and sets canLoadMore.
                // The list is always cut to the batch size, even when several sources added
                // rows.
                if (oneTypeConnected.size() > docSettings.getChildBathchSize()) {
                    // we have more rows to load in this branch
                    oneTypeConnected.sort(Comparator.comparing(PbDocument::getId));
                    if (docSettings.getNewerFirst()) {
                        // remove FIRST
                        oneTypeConnected = oneTypeConnected.subList(oneTypeConnected.size() - docSettings.getChildBathchSize(), oneTypeConnected.size());
                    } else {
                        // remove LAST
                        oneTypeConnected = oneTypeConnected.subList(0, docSettings.getChildBathchSize());
                    }
                    canLoadMore = true;
                }

                // read the link and multimedia fields for all documents of this type at once
                ejbDoc.obtainFields(oneTypeConnected, obtainFieldsToRead(oneType));

                for (PbDocument connectedDoc : oneTypeConnected) {
                    PbDocumentTreeSettings connectedSettings = ejbWorkFlow.obtainTreeSettings(connectedDoc);
                    // A folder is used when the settings ask for folders, when the type has more
                    // than one document here, or when more pages exist; a lone document of a type
                    // without folders hangs directly under the parent.
                    if (Boolean.TRUE.equals(connectedSettings.getUseFolders()) || oneTypeConnected.size() > 1 || canLoadMore) {
                        // find if type node exists
                        PbDocumentTreeNode typeNode = (PbDocumentTreeNode)treeData.getNode(buildFolderCode(connectedDoc.getTypD(), parent));
                        if (typeNode == null) {
                            typeNode = obtainFolder(connectedDoc, connectedSettings, parent);
                            typeNode.setLevel(level);
                            treeData.addNode(typeNode, parent);
                            // The folder takes the settings of the document that created it; those
                            // settings decide its name, its sort order in sortAddedNodes and the
                            // paging done by loadMore.
                            setTypeNodes.add(typeNode);
                            indexTreeSettingsByTypeNode.put(typeNode, connectedSettings);

                            // mark is this node has more elements to load
                            typeNode.setCanLoadMore(canLoadMore);
                        }
                        // Folders sit on the parent document's level and documents one level
                        // deeper, so folders do not count toward the depth limit.
                        addDocToTreeData(connectedDoc, connectedSettings, typeNode, initialLevel, level + 1);

                    } else {
                        addDocToTreeData(connectedDoc, connectedSettings, parent, initialLevel, level + 1);
                    }

                }

            }
        }


    }

    /**
     * Copy a node to another parent and add it to tree data
     * @param node the initial node
     * @param parent the new parent
     * @return created copy
     */
    private PbDocumentTreeNode copyNode(PbDocumentTreeNode node, PbDocumentTreeNode parent, Integer initialLevel, Integer level) {
        // a node without document is a type (folder) node
        boolean isTypeNode = node.getDoc() == null;
        // Folder copies are told apart from document copies by a null document; both get codes
        // made unique with a counter suffix, because the plain code may already be in use.
        PbDocumentTreeNode copy = null;
        String copyCode = null;
        boolean needCopy = true;

        if (isTypeNode) {
            copyCode = buildUniqueFolderCode(node.getTypD(), parent);
        } else {
            copyCode = buildUniqueItemCode(node.getDoc().getId(), parent);
        }

        // search copy in parent children
        if (isTypeNode) {
            // Folder copies read the parent's children directly, so they are only made under an
            // existing node; an existing folder of the same type is reused instead of duplicated.
            for (PbDocumentTreeNode sibling : parent.getChilds()) {
                if (sibling.getTypD().equals(node.getTypD()) && sibling.getDoc() == null && node.getDoc() == null) {
                    // a folder of the same type already exists under the parent
                    copy = sibling;
                    needCopy = false;
                    break;
                }
            }
        } else {
            // The parent's child map is looked up by the node's id, so a document pasted there
            // before is reused.
            Long nodeId = node.getId();

            // If such doc already is pasted to this parent already
            if (parent.getChildsMap().containsKey(nodeId)) {
                copy = parent.getChildsMap().get(nodeId);
                needCopy = false;
            }
        }

        // Do not do a paste if new copy will create a cycle
        boolean isCycle = !isTypeNode && isCyclePresent(node.getDoc(), parent);
        if (needCopy && !isCycle) {
            // just create a copy of an existing node without children
            copy = new PbDocumentTreeNode(copyCode, node.getName());

            if (isTypeNode) {
                // A folder copy takes the parent's level and a document copy goes one deeper,
                // matching the levels given to freshly loaded nodes.
                copy.setLevel(parent.getLevel());
            } else {
                copy.setLevel(parent.getLevel() + 1);
            }

            copy.setDoc(node.getDoc());
            copy.setTypD(node.getTypD());
            copy.setDocSettings(node.getDocSettings());

            copy.setMultimediaId(node.getMultimediaId());
            copy.setIcon(node.getIcon());

            treeData.addNode(copy, parent);

            // recursively add new children
            for (PbDocumentTreeNode child : node.getChilds()) {
                // Each child goes through the same reuse and cycle checks, so a copied subtree
                // never repeats a document on its own path.
                copyNode(child, copy, initialLevel, level + 1);
            }

        }

        // load children from database for a copied document node without children, if the level allows
        Integer maxLevel = initialLevel + 2;
        // The short-circuit order matters: when a cycle blocks the copy and no existing copy was
        // found, copy is null and the check stops before it is dereferenced.
        if (maxLevel.compareTo(level) > 0 && !isCycle && copy.getDoc() != null && copy.getChilds().size() == 0) {
            addChildDocsToTreeData(copy.getDoc(), copy.getDocSettings(), copy, initialLevel, level);
        }

        // Returns the new copy, the existing one under the parent, or null when a document copy
        // would form a cycle and none exists there.
        return copy;
    }

    /**
     * Create tree node for the document
     */
    private PbDocumentTreeNode obtainItem(PbDocument doc, PbDocumentTreeSettings docSettings, PbDocumentTreeNode parent) {

        // The node name comes from the settings and the code is made unique; obtainItem is only
        // called for the first node of a document, so the start node code is recorded once.
        PbDocumentTreeNode node = new PbDocumentTreeNode(
                buildUniqueItemCode(doc.getId(), parent),
                docSettings.getDocName()
        );
        node.setDoc(doc);
        node.setTypD(doc.getTypD());
        node.setDocSettings(docSettings);

        // Multimedia id and icon are computed once here; copies take them over from the source
        // node.
        node.setMultimediaId(obtainMultimediaId(doc));
        node.setIcon(obtainItemIcon(doc));

        if (doc.getId().equals(idStartDoc)) {
            this.startNodeCode = node.getCode();
        }

        return node;

    }

    /**
     * Obtain parent document id to check further on cycle, new parents, etc.
     */
    private Long obtainHierarchyParentDocId(PbDocumentTreeNode parent) {
        // Returns the document of the parent node, or of the grandparent when the parent is a
        // folder, and null for the root or for a folder without a document above it.
        Long treeParentDocId = null;
        if (parent != null) {
            if (parent.getDoc() != null) {
                treeParentDocId = parent.getDoc().getId();
            } else if (parent.getParent() != null && ((PbDocumentTreeNode) parent.getParent()).getDoc() != null) {
                treeParentDocId = ((PbDocumentTreeNode) parent.getParent()).getDoc().getId();
            }
        }
        return treeParentDocId;
    }

    /**
     * Create folder node for the document type
     */
    private PbDocumentTreeNode obtainFolder(PbDocument doc, PbDocumentTreeSettings docSettings, PbDocumentTreeNode parent) {

        // Unlike buildUniqueFolderCode, the folder code is not made unique, so a folder can be
        // found again later by the same code.
        PbDocumentTreeNode node = new PbDocumentTreeNode(
                buildFolderCode(doc.getTypD(), parent),
                docSettings.getFolderName()
        );

        node.setDocSettings(docSettings);
        node.setIcon(obtainFolderIcon(doc));
        node.setTypD(doc.getTypD());
        return node;
    }

    private String buildItemCode(Long docId, PbDocumentTreeNode parent) {
        // Example: parent "D1_T5" and document 7 give "D1_T5_D7"; at the root the code is just
        // "D7". Code length grows with depth, which addDocToTreeData uses to compare paths.
        String code = "D" + docId;

        if (parent == null) {
            return code;
        } else {
            return parent.getCode() + "_" + code;
        }
    }

    /**
     * Build item code unique within the tree
     * @param docId document id of the node
     * @param parent parent node to paste under
     * @return unique code for new node
     */
    private String buildUniqueItemCode(Long docId, PbDocumentTreeNode parent) {
        String ret = buildItemCode(docId, parent);

        ret = buildUniqueNodeCode(ret);

        return ret;
    }

    /**
     * Find unique node code by appending a counter suffix if the code is taken
     * @param nodeCode initial node code
     * @return unique node code in scope of a tree
     */
    private String buildUniqueNodeCode(String nodeCode) {
        // Tries the base code first and then base_0, base_1 and so on. The counter is always added
        // to the original base, so if "D1_D7" and "D1_D7_0" are taken the result is "D1_D7_1".
        PbDocumentTreeNode node = (PbDocumentTreeNode) treeData.getNode(nodeCode);
        int ind = 0;
        while (node != null) {
            String tmpRet = nodeCode + "_" + (ind++);
            node = (PbDocumentTreeNode) treeData.getNode(tmpRet);
            if (node == null) {
                nodeCode = tmpRet;
            }
        }
        return nodeCode;
    }

    private String buildFolderCode(Long docTypeId, PbDocumentTreeNode parent) {
        // Plain folder code with no uniqueness check; used both to create folders and to look them
        // up.
        String code = "T" + docTypeId;

        if (parent == null) {
            return code;
        } else {
            return parent.getCode() + "_" + code;
        }
    }

    private String buildUniqueFolderCode(Long docTypeId, PbDocumentTreeNode parent) {
        // At the root the plain type code is returned without checking whether it is already
        // taken.
        String ret = "T" + docTypeId;

        if (parent == null) {
            return ret;
        } else {
            ret = parent.getCode() + "_" + ret;
        }

        ret = buildUniqueNodeCode(ret);

        return ret;
    }

    /**
     * Get multimedia ID from attributes
     */
    private Long obtainMultimediaId(PbDocument doc) {
        // Returns null for types without the multimedia field, instead of reading a field the
        // document does not have.
        if (doc.isValidFieldCode(MULTIMEDIA_ID_FIELD_CODE)) {
            return doc.get(MULTIMEDIA_ID_FIELD_CODE);
        }

        return null;
    }

    public void setTreeModel(PbTreeModel<PbDocumentTreeNode> treeModel) {
        this.treeModel = treeModel;
    }

    public PbTreeModel<PbDocumentTreeNode> getTreeModel() {
        return treeModel;
    }

    /**
     * Listener on tree items selection
     */
    public void onSelect(SelectionEvent selectionEvent) {
        // The tree table binding must be set before a selection event arrives; the stored code
        // lets refreshTable select this node again after an edit.
        selected = getTreeTable().getSelectedRowKeys();
        currentNode = PbTreeUtils.obtainOneSelectedNode(getTreeTable());
        currentNodeCode = currentNode.getCode();
    }

    /**
     * Listener on tree items disclosure (opening)
     */
    public void onDisclose(RowDisclosureEvent rowDisclosureEvent) {
        // Each key in the added set is a list of node codes, and every code in it is looked up.
        disclosed = getTreeTable().getDisclosedRowKeys();

        if (rowDisclosureEvent.getAddedSet() != null) {
            for (Object disclosedAdded : rowDisclosureEvent.getAddedSet()) {
                if (disclosedAdded != null && disclosedAdded instanceof List) {
                    List<String> nodesOpened = (List<String>) disclosedAdded;
                    for (String nodeCode : nodesOpened) {
                        PbDocumentTreeNode node = (PbDocumentTreeNode) treeData.getNode(nodeCode);
                        // The root (level 0) and folders are skipped; the root was expanded when
                        // the tree was built, and folders get their children through their parent
                        // document.
                        if (node.getLevel() > 0 && node.getDoc() != null && !setLoadedOnDisclosureNodes.contains(node)) {
                            // load children of each document node only once
                            addNodeToTree(node, true);
                            setLoadedOnDisclosureNodes.add(node);
                        }
                    }
                }
            }

            // Sorting runs once after all opened nodes, so folders filled by this disclosure get
            // their configured order.
            sortAddedNodes();
        }
    }

    public List<PbDocumentLog> obtainLog() {
        // Requires a current node that holds a document; the log is returned oldest first,
        // assuming ids increase over time.
        List<PbDocumentLog> log = ejbDoc.obtainLog(currentNode.getDoc().getId());
        log.sort(Comparator.comparing(PbDocumentLog::getId));
        return log;
    }

    public RowKeySet getSelected() {
        return selected;
    }

    public RowKeySet getDisclosed() {
        return disclosed;
    }

    public void setCurrentNode(PbDocumentTreeNode currentNode) {
        this.currentNode = currentNode;
        this.currentNodeCode = currentNode.getCode();
    }

    public PbDocumentTreeNode getCurrentNode() {
        return currentNode;
    }


    public void setIdStartDoc(Long idStartDoc) {
        this.idStartDoc = idStartDoc;
    }

    public Long getIdStartDoc() {
        return idStartDoc;
    }

    /**
     * Besides returning the id, this getter stores it in idDocForEdit, so a later
     * refreshTableFromEdit selects and re-reads this document.
     */
    public Long getDocForEditId() {
        // simply return the LAST selected node's document Id
        idDocForEdit = currentNode.getDoc().getId();
        return currentNode.getDoc().getId();
    }


    public void setNotShowDeleted(Boolean notShowDeleted) {
        this.notShowDeleted = notShowDeleted;
    }

    public Boolean getNotShowDeleted() {
        return notShowDeleted;
    }



    public Long getTypD() {
        // Reads the start document again on each call instead of caching its type.
        return ejbDoc.find(idStartDoc).getTypD();
    }

    public Boolean getIsAdmin() {
        return ejbMainSingleton.isAdmin();
    }

    /**
     * Call refresh the whole (or below current node) table
     */
    public void refreshTable() {
        // Only the first call with a start id builds the data; later calls keep the loaded nodes
        // and only rebuild disclosure, selection and the current node.
        if (this.idStartDoc != null) {
            if (this.treeModel == null) {
                fillTreeData();
                // Wraps the filled tree data in a new tree model.
                this.treeModel = new PbTreeModel(treeData);
            }

            // disclose and select the start node, or the current node after editing
            this.disclosed = PbTreeUtils.buildDisclosedRowKeySet(treeModel, (idDocForEdit == null)? startNodeCode : currentNodeCode);
            this.selected = PbTreeUtils.buildSelectedRowKeySet(treeModel, (idDocForEdit == null)? startNodeCode : currentNodeCode);

            // Move current node to the edited (or start) document if it is not in the tree
            if (currentNode == null || !treeData.isNodeInTree(currentNode)) {
                // Falls back to the edited document, or to the start document when no edit is
                // pending, after the current node was removed from the tree or never set.
                currentNode = treeData.getById((idDocForEdit == null)? idStartDoc : idDocForEdit);
                if (currentNode == null && idDocForEdit != null) {
                    // edited doc is not in the tree, go to start doc
                    currentNode = treeData.getById(idStartDoc);
                }
            }

        }
    }

    /**
     * Default action after editing document in a tree = refresh tree
     */
    public String refreshTableFromEdit() {
        // The selection is rebuilt first, then the edited document is re-read into its nodes; the
        // returned outcome "toTree" navigates back to the tree.
        refreshTable();
        updateEditedDoc(true);
        return "toTree";
    }

    private void updateEditedDoc(Boolean simple) {
        if (idDocForEdit != null) {
            // The document is re-read without an access check, and its state access is then tested
            // explicitly: nodes of an accessible document are updated, and every node of an
            // inaccessible one is removed from the tree.
            PbDocument doc = ejbDoc.findNoAccessCheck(idDocForEdit, obtainFieldsToRead(ejbDoc.findTypeOfDocument(idDocForEdit).getId()));
            if (ejbDocType.hasStateAccess(doc.getStateId())) {
                Boolean isDeleted = "DELETED".equals(doc.getState().getCode());
                Set<PbDocumentTreeNode> toRemove = new HashSet<>();
                Boolean wasDeleted = null;
                for (PbDocumentTreeNode node : treeData.getAllById(doc.getId())) {
                    // The old deleted status is taken from the first node only, since every node
                    // for this id held the same document.
                    if (wasDeleted == null) {
                        wasDeleted = "DELETED".equals(node.getDoc().getState().getCode());
                    }

                    node.setDoc(doc);

                    // In the non-simple mode, used after a state move, the documents of all
                    // descendants are re-read as well.
                    if (!simple) {
                        for (PbDocumentTreeNode child : node.getChilds()) {
                            reloadNodeDoc(child);
                        }
                    }

                    // The tree changes only when the deleted status flipped. A newly deleted
                    // document leaves the tree while deleted documents are hidden; otherwise the
                    // node goes back in with its children.
                    if (!isDeleted.equals(wasDeleted)) {
                        if (isDeleted) {
                            setLoadedNodesWithDeletedDocs.add(node);
                        }
                        if (notShowDeleted && isDeleted) {
                            if (treeData.isNodeInTree(node)) {
                                treeData.removeNode(node);
                            }
                        } else {
                            // Undeleted nodes are collected here and dropped from the deleted set
                            // after the loop.
                            if (!isDeleted) toRemove.add(node);
                            if (!treeData.isNodeInTree(node)) {
                                addNodeToTree(node);
                            }
                        }
                    }
                }

                if (toRemove.size() > 0) {
                    setLoadedNodesWithDeletedDocs.removeAll(toRemove);
                }

            } else {
                // remove nodes if no access to state
                for (PbDocumentTreeNode node : treeData.getAllById(doc.getId())) {
                    if (treeData.isNodeInTree(node)) {
                        treeData.removeNode(node);
                    }
                }
            }
        }
    }

    /**
     * Folder nodes have no document to reload, but their children are still visited.
     */
    private void reloadNodeDoc(PbDocumentTreeNode node) {
        if (node.getDoc() != null) {
            PbDocument doc = ejbDoc.find(node.getDoc().getId(), obtainFieldsToRead(ejbDoc.findTypeOfDocument(node.getDoc().getId()).getId()));
            node.setDoc(doc);
        }
        for (PbDocumentTreeNode child : node.getChilds()) {
            reloadNodeDoc(child);
        }
    }

    private void addNodeToTree(PbDocumentTreeNode node) {
        addNodeToTree(node, false);
    }

    /**
     * Add node to the tree and load its children
     * @param onlyChild only load children, do not add the node itself
     */
    private void addNodeToTree(PbDocumentTreeNode node, Boolean onlyChild) {
        if (!onlyChild) {
            // The node goes back under the parent it remembers, which stays set even while the
            // node is out of the tree.
            treeData.addNode(node, (PbDocumentTreeNode)node.getParent());
        }
        addChildDocsToTreeData(node.getDoc(), node.getDocSettings(), node, node.getLevel(), node.getLevel()); // level + 1 done in recursion
    }

    /**
     * Change state of deleted nodes between visible/invisible
     */
    public void changeShowDeletedState(ActionEvent actionEvent) {
        // The button's selected state becomes the hide flag, and nodes already loaded are shown or
        // hidden at once.
        notShowDeleted = ((RichButton) actionEvent.getSource()).isSelected();
        switchShowDeleted();
    }

    /**
     * Load 1 page more of a node connections
     */
    public void loadMore(ActionEvent actionEvent) {
        if (currentNode != null) {
            PbDocumentTreeNode parent = (PbDocumentTreeNode) currentNode.getParent();

            PbDocument doc = null;
            // For a folder, the document to page from is the nearest ancestor holding one.
            if (currentNode.getDoc() != null) {
                doc = currentNode.getDoc();
            } else {
                PbDocumentTreeNode tempNode = parent;
                while (doc == null) {
                    if (tempNode.getDoc() != null) {
                        doc = tempNode.getDoc();
                    } else {
                        tempNode = (PbDocumentTreeNode) tempNode.getParent();
                    }
                }
            }

            // Uses the settings stored on the current node; for a folder these are the settings of
            // the document that created it.
            PbDocumentTreeSettings docSettings = currentNode.getDocSettings();

            Long limitId = null;

            // The page limit is the smallest child id when newer documents come first, else the
            // largest. Example: children 40, 45 and 50 with newer first give a limit of 40.
            boolean newerFirst = docSettings.getNewerFirst();
            for (PbDocumentTreeNode child : currentNode.getChilds()) {
                if (limitId == null) {
                    limitId = child.getId();
                } else if (newerFirst) {
                    limitId = Math.min(limitId, child.getId());
                } else {
                    limitId = Math.max(limitId, child.getId());
                }
            }

            // Using the folder's level as the initial level lets each newly paged document load
            // one level of its own children.
            Integer level = currentNode.getLevel();

            // Only children and referencing documents of the current node's type are paged here;
            // connected documents and the hierarchy parent are not queried.
            Map<Long, Collection<PbDocument>> mapChildren = ejbDoc.findChildrenForDocumentTree(doc, docSettings, allTypeStatesHavingReadAccess, currentNode.getTypD(), limitId);

            ConcurrentMap<Long, Collection<PbDocument>> mapAllDocs = new ConcurrentHashMap<>(mapChildren);

            if (docSettings.getLoadReferencing()) {
                Map<Long, Collection<PbDocument>> mapReferencing = ejbDoc.findReferencingForDocumentTree(doc, docSettings, allTypeStatesHavingReadAccess, currentNode.getTypD(), limitId);
                mapReferencing.entrySet().parallelStream().forEach(e -> {
                    Collection<PbDocument> collection = mapAllDocs.merge(e.getKey(), e.getValue(), (v1, v2) -> {v1.addAll(v2); return new ArrayList<>(v1);});
                });
            }

            for (Long oneType : mapAllDocs.keySet()) {
                List<PbDocument> oneTypeConnected = (List<PbDocument>) mapAllDocs.get(oneType);
                if (oneTypeConnected.isEmpty()) {
                    continue;
                }

                boolean canLoadMore = false;
                // Same batch trimming as in addChildDocsToTreeData: rows above the batch size are
                // dropped by id, and the surplus marks that yet another page exists.
                if (oneTypeConnected.size() > docSettings.getChildBathchSize()) {
                    // we have more rows to load in this branch
                    oneTypeConnected.sort(Comparator.comparing(PbDocument::getId));
                    if (docSettings.getNewerFirst()) {
                        // remove FIRST
                        oneTypeConnected = oneTypeConnected.subList(oneTypeConnected.size() - docSettings.getChildBathchSize(), oneTypeConnected.size());
                    } else {
                        // remove LAST
                        oneTypeConnected = oneTypeConnected.subList(0, docSettings.getChildBathchSize());
                    }
                    canLoadMore = true;
                }

                // read the link and multimedia fields for all documents of this type at once
                ejbDoc.obtainFields(oneTypeConnected, obtainFieldsToRead(oneType));

                for (PbDocument connectedDoc : oneTypeConnected) {
                    PbDocumentTreeSettings connectedSettings = ejbWorkFlow.obtainTreeSettings(connectedDoc);
                    // The folder is looked up by its plain code under the current node's parent,
                    // which is the current node itself when a folder was selected.
                    PbDocumentTreeNode typeNode = (PbDocumentTreeNode)treeData.getNode(buildFolderCode(connectedDoc.getTypD(), parent));
                    typeNode.setCanLoadMore(canLoadMore);
                    // addDocToTreeData applies its usual copy and duplicate handling, so documents
                    // already in the tree are not added twice under the folder.
                    addDocToTreeData(connectedDoc, connectedSettings, typeNode, level, level + 1);
                }

            }
        }

        sortAddedNodes();
    }

    /**
     * Make deleted documents reappear/disappear as custom
     */
    public void switchShowDeleted() {
        // avoid java.util.ConcurrentModificationException
        Set<PbDocumentTreeNode> setLoadedNodesWithDeletedDocsCopy = new HashSet<>(setLoadedNodesWithDeletedDocs);
        // Iterates over a copy because reattached nodes may load children that add entries to the
        // original set.
        for (PbDocumentTreeNode node : setLoadedNodesWithDeletedDocsCopy) {
            if (notShowDeleted) {
                treeData.removeNode(node);
            } else if (!treeData.isNodeInTree(node)) {
                // upper levels are added with their children, lower ones just by parent
                if (node.getLevel() < 2) {
                    addNodeToTree(node);
                } else {
                    treeData.addNode(node, (PbDocumentTreeNode)node.getParent());
                }
            }
        }
    }

    public Boolean getCanEdit() {
        // Editing needs a current node that holds a document and an admin user; the admin flag is
        // checked on each call.
        boolean ret = false;

        if (currentNode != null) {
            PbDocument doc = currentNode.getDoc();
            if (doc != null) ret =true;
        }
        ret = ret && getIsAdmin();

        return ret;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    /**
     * Lists only the states the workflow allows from the current document's state, with state
     * codes as values; the chosen code later reaches doMove through setState.
     */
    public List<SelectItem> getLstStates() {
        List<SelectItem> lstStates = new ArrayList<>();
        PbDocument doc = currentNode.getDoc();
        List<State> lstAllStates;
        lstAllStates = ejbDocType.findAllStates(doc.getType().getId());
        for (State state : lstAllStates) {
            if (ejbWorkFlow.hasStepAccess(doc.getState(), state)) {
                lstStates.add(new SelectItem(state.getCode(),state.getVisibleValue()));
            }
        }
        return lstStates;
    }

    public void setControlMovePopUp(RichPopup controlMovePopUp) {
        this.controlMovePopUp = controlMovePopUp;
    }

    public RichPopup getControlMovePopUp() {
        return controlMovePopUp;
    }

    /**
     * Dialog listener for moving the current document to the chosen state
     */
    public void doMove(DialogEvent dialogEvent) {
        // Only the OK outcome acts. Fields are loaded before the move, idDocForEdit points
        // updateEditedDoc at this document, and updateEditedDoc(false) re-reads the whole subtree;
        // the table is then refreshed through a partial target and the edit marker is cleared.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                PbDocument doc = currentNode.getDoc();
                ejbDoc.obtainFields(doc);
                idDocForEdit = currentNode.getDoc().getId();
                ejbWorkFlow.moveState(doc, getState(), null);
                updateEditedDoc(false);
                if (getTreeTable() != null) {
                    AdfFacesContext.getCurrentInstance().addPartialTarget(getTreeTable());
                }
                idDocForEdit = null;
            } catch (Exception ex) {
                // On failure the error is logged together with the requested state, and the move
                // popup is closed.
                JSFUtils.logError("Ошибка при сохранении", "Ошибка при переводе документа в состояние " + getState() + ":", ex);
                controlMovePopUp.cancel();
            }
        }
    }

}
