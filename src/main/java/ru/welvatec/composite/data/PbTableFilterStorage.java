/*
 * A concurrent map, one per session, from a table key to that table's saved filter and sort state.
 */
package ru.welvatec.composite.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;

/**
 * Хранилище состояния фильтров и сортировок таблиц в сессии пользователя.
 */
public class PbTableFilterStorage extends ConcurrentHashMap<PbTableFilterStorageKey, Object> {

    private static final long serialVersionUID = 1L;

    private static final String SESSION_MAP_KEY = "ru.welvatec.composite.data.PbTableFilterStorage";

    /**
     * @return хранилище текущей сессии
     */
    public static PbTableFilterStorage getCurrentInstance() {
        Map<String, Object> sessionMap = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
        // The first call in a session creates and stores the instance, and later calls return that
        // same one, so all tables in the session share it.
        return (PbTableFilterStorage) sessionMap.computeIfAbsent(SESSION_MAP_KEY, key -> new PbTableFilterStorage());
    }

}
