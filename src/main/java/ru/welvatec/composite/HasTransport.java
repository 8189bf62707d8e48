package ru.welvatec.composite;

/**
 * Составной компонент, часть состояния которого хранится в объекте-транспорте между запросами.
 *
 * @param <T> тип транспорта
 */
public interface HasTransport<T> {

    T getTransport();

    void setTransport(T transport);

}
