/*
 * Holds a mutable tree of nodes, each with an arbitrary payload, a fixed non-null code and a
 * changeable non-null name. The children list is a live view that keeps both directions of the
 * link in step: adding or setting a child detaches it from its old parent and points it at this
 * node, and removing one clears its parent. Per-node listeners hear about each child placed
 * through add or set, and visitTree walks the tree depth-first, parent before children.
 */
package ru.welvatec.composite.data.tree;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class AdfTreeNode<V> {
  public static final String ROW_KEY_PROPERTY = "code";

  private AdfTreeNode<V> parent;
  private final Children children = new Children();
  /**
   * Called with each child placed into this node's own list; listeners are not passed on to
   * descendants, and removals are not reported.
   */
  private final List<Consumer<AdfTreeNode<V>>> addChildListeners = new ArrayList<>();

  private final V data;
  private final String code;
  private String name;

  public AdfTreeNode(V data, String code, String name) {
    this.data = data;
    if (code == null || name == null) {
      throw new NullPointerException();
    }
    this.code = code;
    this.name = name;
  }

  public AdfTreeNode<V> getParent() {
    return parent;
  }

  /**
   * Detaches from the old parent's backing list directly, then appends through the new parent's
   * children view so that parent's listeners fire; passing the current parent again moves this
   * node to the end of its list, and null only detaches.
   */
  public void setParent(AdfTreeNode<V> parent) {
    if (this.parent != null) {
      this.parent.children.data.remove(this);
    }
    if (parent != null) {
      parent.children.add(this);
    }
    this.parent = parent;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<AdfTreeNode<V>> getChildren() {
    return children;
  }

  public V getData() {
    return data;
  }

  public void visitTree(Consumer<AdfTreeNode<V>> callback) {
    callback.accept(this);
    for (AdfTreeNode<V> child : children) {
      child.visitTree(callback);
    }
  }

  public void registerAddChildListener(Consumer<AdfTreeNode<V>> listener) {
    addChildListeners.add(listener);
  }

  /* **********************************************************
   * Реализация списка детей
   * **********************************************************/
  private final class Children
  extends AbstractList<AdfTreeNode<V>> {
    private final List<AdfTreeNode<V>> data = new ArrayList<>();

    @Override
    public AdfTreeNode<V> get(int index) {
      return data.get(index);
    }

    @Override
    public int size() {
      return data.size();
    }

    @Override
    public void add(int index, AdfTreeNode<V> element) {
      if (element == null) {
        throw new NullPointerException();
      }
      if (element.parent != null) {
        // Taken straight from the old parent's backing list, so that list shrinks without any
        // listener call.
        element.parent.children.data.remove(element);
      }

      data.add(index, element);
      element.parent = AdfTreeNode.this;

      for (Consumer<AdfTreeNode<V>> listener : addChildListeners) {
        listener.accept(element);
      }
    }

    @Override
    public AdfTreeNode<V> set(int index, AdfTreeNode<V> element) {
      if (element == null) {
        throw new NullPointerException();
      }

      if (element.parent != null && element.parent != AdfTreeNode.this) {
        element.parent.children.data.remove(element);
      }
      AdfTreeNode<V> oldElement = data.set(index, element);
      // The replaced node is orphaned before the new one is adopted, so setting a node at its own
      // index still leaves this node as its parent.
      oldElement.parent = null;

      element.parent = AdfTreeNode.this;

      for (Consumer<AdfTreeNode<V>> listener : addChildListeners) {
        listener.accept(element);
      }

      return oldElement;
    }

    @Override
    public AdfTreeNode<V> remove(int index) {
      AdfTreeNode<V> element = data.remove(index);
      // No listener hears of a removal; the node simply becomes a root.
      element.parent = null;
      return element;
    }
  }
}
