package ru.welvatec.composite.data.tree;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Коллекция-заглушка узлов дерева: данные дерева передаются как коллекция, но методы коллекции
 * использовать недопустимо.
 *
 * @param <V> тип данных узла
 */
public abstract class FakeCollection<V> extends AbstractCollection<AdfTreeNode<V>> {

    @Override
    public Iterator<AdfTreeNode<V>> iterator() {
        throw new UnsupportedOperationException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException("Метод не реализован. Недопустимо использовать методы этого класса");
    }

}
