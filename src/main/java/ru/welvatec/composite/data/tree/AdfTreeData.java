/*
 * Keeps a tree of AdfTreeNode objects as a list of top-level nodes plus an index from node code to
 * node, so any node can be found by its code. addNode links a node to its parent and indexes it
 * together with its existing descendants. removeNode unlinks a node, and refreshIndex rebuilds the
 * index from the top-level list. Duplicate codes throw a BusinessLogicException in addNode and in
 * refreshIndex.
 */
package ru.welvatec.composite.data.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welvatec.exception.BusinessLogicException;

public class AdfTreeData<V> extends FakeCollection<V> {

    private final List<AdfTreeNode<V>> model = new ArrayList<AdfTreeNode<V>>();

    private final AdfTreeNode<V> rootNode;

    protected Map<String, AdfTreeNode<V>> index = new HashMap<>();

    /**
     * addNode runs before rootNode is assigned, so it still sees rootNode as null and puts the
     * root into model; after that, adding another node without a parent throws.
     */
    public AdfTreeData(AdfTreeNode<V> rootNode) {
        if (rootNode != null) {
            addNode(rootNode, null);
        }
        this.rootNode = rootNode;
    }

    public AdfTreeNode<V> getRootNode() {
        return rootNode;
    }

    public void addNode(AdfTreeNode<V> node, AdfTreeNode<V> parent) {
        if (index.get(node.getCode()) != null) {
            throw new BusinessLogicException("В дереве не должно быть двух узлов с одинаковыми кодами : " + node.getCode());
        }
        // Only the parent link is set here; the node is not appended to the parent's children
        // list.
        node.setParent(parent);
        if (null == parent) {
            if (null != rootNode) {
                throw new BusinessLogicException("Необходимо указать родительский узел для узла : " + node.getCode());
            } else {
                model.add(node);
            }
        }

        index.put(node.getCode(), node);
        if (!node.getChildren().isEmpty()) {
            refillIndexFromExistingNode(node.getChildren());
        }
    }

    private void refillIndexFromExistingNode(List<AdfTreeNode<V>> nodes) {
        for (AdfTreeNode<V> node : nodes) {
            // putIfAbsent keeps the first node seen for a repeated descendant code instead of
            // throwing, unlike addToIndex.
            index.putIfAbsent(node.getCode(), node);
            if (!node.getChildren().isEmpty()) {
                refillIndexFromExistingNode(node.getChildren());
            }
        }
    }

    public void removeNode(AdfTreeNode<V> node) {
        if (node.getParent() == null) {
            model.remove(node);
        } else {
            node.getParent().getChildren().remove(node);
        }
        // Only this node's code leaves the index; the codes of its descendants stay until
        // refreshIndex rebuilds it.
        index.remove(node.getCode());
    }

    public AdfTreeNode<V> getNode(String code) {
        return index.get(code);
    }

    public Boolean isNodeInTree(AdfTreeNode<V> node) {
        return getNode(node.getCode()) != null ? true : false;
    }

    public List<AdfTreeNode<V>> getModel() {
        return model;
    }

    public Collection<AdfTreeNode<V>> getAllNodes() {
        return index.values();
    }

    public void refreshIndex() {
        index.clear();
        addToIndex(model);
    }

    private void addToIndex(List<AdfTreeNode<V>> nodes) {
        for (AdfTreeNode<V> node : nodes) {
            if (index.get(node.getCode()) != null) {
                throw new BusinessLogicException("В дереве не должно быть двух узлов с одинаковыми кодами");
            }
            index.put(node.getCode(), node);
            addToIndex(node.getChildren());
        }
    }
}
