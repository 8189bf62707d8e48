package ru.welvatec.composite.data.tree;

/**
 * Составной компонент - дерево-таблица.
 */
public interface IsTreeTableComp {
}
