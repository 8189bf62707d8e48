package ru.welvatec;

import java.util.Map;

/**
 * Объект с картой атрибутов (как правило, компонент JSF).
 */
public interface HasAttributes {

    Map<String, Object> getAttributes();

    /**
     * @param key имя атрибута (или константа перечисления с этим именем)
     * @return значение атрибута
     */
    @SuppressWarnings("unchecked")
    default <T> T obtainAttrValue(Object key) {
        return (T) getAttributes().get(key.toString());
    }

}
