package ru.welvatec.composite;

/**
 * Составной компонент, создающий свой транспорт сам.
 *
 * @param <T> тип транспорта
 */
public abstract class CompositeWithTransportBase<T> extends CompositeBase implements HasTransport<T> {

    protected T transport;

    @Override
    protected void initTransport() {
        resetTransport();
    }

    /**
     * @return новый транспорт компонента
     */
    public abstract T newTransport();

    /**
     * Заменяет транспорт новым.
     */
    public void resetTransport() {
        transport = newTransport();
    }

    @Override
    public T getTransport() {
        return transport;
    }

    @Override
    public void setTransport(T transport) {
        this.transport = transport;
    }

}
