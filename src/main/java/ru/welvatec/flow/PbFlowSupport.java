/*
 * Keeps, per flow, the handlers subscribed to flow events, grouped by event id in the order they
 * were added.
 */
package ru.welvatec.flow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Подписки бинов потока на события потока.
 */
@PbFlowScoped
public class PbFlowSupport implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is null after deserialization; subscribeForEvent recreates it lazily.
     */
    private transient Map<Serializable, List<Consumer<Object>>> subscribers = new HashMap<>();

    /**
     * Подписывает обработчик на событие с идентификатором idEvent.
     */
    public void subscribeForEvent(Serializable idEvent, Consumer<Object> consumer) {
        if (subscribers == null) {
            subscribers = new HashMap<>();
        }
        // Duplicates are kept: adding the same consumer twice lists it twice.
        subscribers.computeIfAbsent(idEvent, key -> new ArrayList<>()).add(consumer);
    }

}
