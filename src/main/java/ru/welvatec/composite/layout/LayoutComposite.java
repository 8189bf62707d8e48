package ru.welvatec.composite.layout;

/**
 * Компоновочный составной компонент.
 */
public interface LayoutComposite {

    /**
     * @return растягивать ли дочерние компоненты на всю высоту
     */
    default Boolean getStretchChildren() {
        return false;
    }

}
