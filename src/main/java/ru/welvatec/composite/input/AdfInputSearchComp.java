/*
 * Implements an auto-suggest input whose suggestions are plain labels while the bound value can be
 * any object. The searchMethod attribute supplies items for the typed text; search keeps them in
 * label-to-item and value-to-item maps in the transport, and the converter uses those maps to turn
 * a submitted label back into its value and a value into its label. Text that matches no known
 * label converts to the FakeValue marker, which validateValue rejects.
 */
package ru.welvatec.composite.input;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.model.AutoSuggestUIHints;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.composite.HasLabel;
import ru.welvatec.composite.HasTransport;
import ru.welvatec.exception.BusinessLogicException;

/**
 * Компонент для ввода значения с поиском в режиме autoSuggest
 * Пример использования (для строковых значений):
 * {@code
 *   <wrap:inputSearchComp
 *       label="#{'Menu'}"
 *       required="#{true}"
 *       value="#{pageBean.value}">
 *
 *     <f:attribute name="searchMethod" value="#{pageBean.searchMenu}"/>
 *   </wrap:inputSearchComp>
 * }
 * Для нестроковых значений компонент использует двусторонний маппинг <label, value>
 * Чтобы избежать ошибки на случай, когда значение value не выбрано из выпадающего списка, используется FakeValue
 */
@FacesComponent("ru.welvatec.composite.input.AdfInputSearchComp")
public class AdfInputSearchComp
extends InputBase
implements HasLabel, HasTransport<AdfInputSearchComp.Transport> {
  /**
   * Holds the suggestion list and both lookup maps between calls; search reads it without a null
   * check, so it must be set first.
   */
  private Transport transport;

  public enum PropertyKeys {
    /**
     * Сигнатура параметров: {@code (String autoSuggestValue)}
     * Результат: {@code List<SelectItem>}
     */
    searchMethod,
    /**
     * Сигнатура параметров: {@code (Object value)}
     * Результат: {@code String}
     */
    labelBuilder,
    ;
  }

  /**
   * Both directions of conversion share the same transport maps, so a label shown by getAsString
   * can be submitted back and resolve to the same value.
   */
  private final Converter<Object> valueConverter = new Converter<Object>() {
    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
      if (StringUtils.isBlank(value)) {
        return null;
      }
      Transport transport = getTransport();

      SelectItem item = transport.itemByLabel != null ? transport.itemByLabel.get(value) : null;
      // Example: after search returns an item with value 7 and label Menu A, submitting Menu A
      // yields 7, while hand-typed text that was never listed yields FakeValue.
      return item != null ? item.getValue() : FakeValue.INSTANCE;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
      if (value == null) {
        return null;
      }
      Transport transport = getTransport();
      if (transport.itemByValue == null) {
        transport.itemByValue = new HashMap<>();
      }
      // Labels are built once per value through labelBuilder and cached; each label is then
      // registered in itemByLabel, where a later value with the same label replaces the earlier
      // entry.
      SelectItem item = transport.itemByValue.computeIfAbsent(value, val -> {
        String label = invokeMethodFromAttribute(PropertyKeys.labelBuilder, val);
        return new SelectItem(val, label);
      });
      if (transport.itemByLabel == null) {
        transport.itemByLabel = new HashMap<>();
      }
      transport.itemByLabel.put(item.getLabel(), item);

      return item.getLabel();
    }
  };

  @SuppressWarnings("unchecked")
  public List<SelectItem> search(FacesContext facesContext, AutoSuggestUIHints autoSuggestUIHints) {
    String submittedValue = autoSuggestUIHints.getSubmittedValue();
    List<SelectItem> realItems = invokeMethodFromAttribute(PropertyKeys.searchMethod, submittedValue);

    // All three structures are replaced, not cleared, so labels registered earlier by getAsString
    // are dropped and only this result converts back until getAsString runs again.
    transport.items = new ArrayList<>();
    transport.itemByLabel = new HashMap<>();
    transport.itemByValue = new HashMap<>();
    for (SelectItem item : realItems) {
      // SelectItem для подсказок содержит только label
      transport.items.add(new SelectItem(item.getLabel()));
      // и записываем соответствие label/value в мапы для преобразования
      if (transport.itemByLabel.put(item.getLabel(), item) != null) {
        // Duplicates would make conversion between label and value ambiguous, so the search throws
        // instead of returning items.
        throw new BusinessLogicException("При поиске обнаружено два элемента с одинаковым наименованием '" + item.getLabel() + "'");
      }
      if (transport.itemByValue.put(item.getValue(), item) != null) {
        throw new BusinessLogicException("При поиске обнаружено два элемента с одинаковым значением '" + item.getValue() + "'");
      }
    }

    return transport.items;
  }

  public Converter<Object> getValueConverter() {
    return valueConverter;
  }

  @Override
  public void validateValue(FacesContext facesContext, UIComponent uiComponent, Object object) {
    // The marker from getAsObject is caught before any other validation, giving the user a message
    // to pick from the list.
    if (object == FakeValue.INSTANCE) {
      throw new ValidatorException(new FacesMessage("Значение должно быть выбрано из выпадающего списка"));
    }
    super.validateValue(facesContext, uiComponent, object);
  }


  @Override
  public Transport getTransport() {
    return transport;
  }

  @Override
  public void setTransport(Transport transport) {
    this.transport = transport;
  }

  public static final class Transport {
    // список для отображения в поиске
    public List<SelectItem> items;
    public Map<String, SelectItem> itemByLabel;
    public Map<Object, SelectItem> itemByValue;
  }

  /**
   * Recognised by identity with INSTANCE in validateValue.
   */
  public static final class FakeValue {
    public static final FakeValue INSTANCE = new FakeValue();
  }
}
