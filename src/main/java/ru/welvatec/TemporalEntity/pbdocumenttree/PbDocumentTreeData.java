/*
 * Keeps the document tree's registries in step with its structure. addNode links a node under its
 * parent or into the root model, then registers it in the inherited code index and in
 * indexReverse. indexReverse maps each document id to the codes of the nodes that show that
 * document. removeNode undoes these steps for one node. Since one document can appear in several
 * places, getById picks a single node by CODES_COMPARATOR order, and getAllById returns them all.
 * Codes must be unique across the tree.
 */
package ru.welvatec.TemporalEntity.pbdocumenttree;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.pbtree.TemporalEntity.PbTreeData;

public class PbDocumentTreeData extends PbTreeData<PbDocumentTreeNode> {

    // id документа -> коды узлов с этим id
    private Map<Long, NavigableSet<String>> indexReverse = new HashMap();
    
    public static final Integer WARN_COPIES = 5;
    public static final Integer MAX_COPIES = 20;
    
    /**
     * Сравнивает коды узлов сначала по длине, а потом посимвольно
     */
    private static final Comparator<String> CODES_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            if (o1.length() > o2.length()) {
                return 1;
            }
            
            if (o1.length() < o2.length()) {
                return -1;
            }
            
            return o1.compareTo(o2);
        }
    };
    
    @Override
    public void addNode(PbDocumentTreeNode node, PbDocumentTreeNode parent) {

        node.setParent(parent); // родитель
        
        if (parent == null) { // если у узла нет родителя, то он добавляется в корень
            model.add(node);
        } else {
            parent.getChilds().add(node);
            Long nodeId = node.getId();
            // A child without a document id is keyed by its negated document type, so typD 7 gives
            // key -7. Two such children with the same typD share a key, and the later one replaces
            // the earlier one in the map, while both stay in the child list.
            parent.getChildsMap().put(nodeId == null ? -node.getTypD().longValue() : nodeId, node);
        }

        // если для данного кода уже есть узел в индексе то это плохо
        if (index.get(node.getCode()) != null) { 
            StringBuilder sb = new StringBuilder();
            PbDocumentTreeNode original = index.get(node.getCode());
            // Walks from the existing node up to the root, giving text such as "C<-B<-A<-".
            for(PbDocumentTreeNode tmpNode = original;tmpNode != null;tmpNode=tmpNode.getParent())  {
                sb.append(tmpNode.getCode());
                sb.append("<-");
            }
            
            throw new BusinessLogicException("В дереве не должно быть двух узлов с одинаковыми кодами: "
                                   + node.getCode() + ", " 
                                   + "Путь до оригинального узла: " + sb.toString());
        }
        index.put(node.getCode(), node);
   
        // Nodes with a null id are grouped under the null key, which HashMap allows.
        NavigableSet<String> codes = indexReverse.get(node.getId());
        if (codes == null) {
            codes = new TreeSet<String>(CODES_COMPARATOR);
            indexReverse.put(node.getId(), codes);
        }
        indexReverse.get(node.getId()).add(node.getCode());
    }

    @Override
    public void removeNode(PbDocumentTreeNode node) {
        if (node.getParent() == null) { // если узел без родителя, то удаляем его из корня
            model.remove(node);
        } else {
            node.getParent().getChilds().remove(node);
            Long nodeId = node.getId();
            node.getParent().getChildsMap().remove(nodeId == null ? -node.getTypD().longValue() : nodeId);
        }
        // Only this node is unlinked and unindexed; its descendants stay in both indexes. Its id's
        // code set may be left empty, which both getters treat as absent.
        index.remove(node.getCode());
       
        Set<String> codes = indexReverse.get(node.getId());
        if (codes != null) {
            indexReverse.get(node.getId()).remove(node.getCode());  
        }
    }
    
    /**
     * Возвращает узел по значению id
     */
    public PbDocumentTreeNode getById(Long id) {
        NavigableSet<String> codes = indexReverse.get(id);
        if (codes == null || codes.isEmpty()) {
            return null;
        }
        
        // The first code is the shortest one. For codes "1.2.5" and "3.5", the node with "3.5" is
        // returned.
        return index.get(codes.first());
    }
    
    /**
     * Возвращает все узлы по значению id
     */
    public Set<PbDocumentTreeNode> getAllById(Long id) {
        Set<PbDocumentTreeNode> ret = new HashSet();
        
        Set<String> codes = indexReverse.get(id);
        if (codes == null || codes.isEmpty()) {
            return ret;
        }
        
        for(String code : codes) {
            ret.add(index.get(code));
        }
        
        return ret;
    }
}
