/*
 * Common base for the input composites, combining basic composite behavior with read-only,
 * editable-value, execute-trigger and description support; its key names the inputDescription
 * attribute.
 */
package ru.welvatec.composite.input;

import ru.welvatec.ajax.ExecuteTrigger;
import ru.welvatec.composite.BasicCompositeBase;
import ru.welvatec.composite.HasDescription;
import ru.welvatec.composite.HasEditableValue;
import ru.welvatec.composite.HasReadOnly;

public abstract class InputBase
extends BasicCompositeBase
implements HasReadOnly, HasEditableValue, ExecuteTrigger, HasDescription {
  public enum PropertyKeys {
    /**
     * Сигнатура параметров: {@code ()}
     * Результат: {@code String}
     */
    inputDescription,
    ;
  }
}
