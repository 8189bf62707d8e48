package ru.welvatec.backing.glossary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListControllerInternal;
import ru.welvatec.PbEditPageBackingBeanBase;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.Glossary;
import ru.welvatec.flow.PageBackingBean;
import ru.welvatec.general.Utility;
import ru.welvatec.jsf.JSFUtils;

/**
 * Редактирование записи справочника
 *
 */
@PageBackingBean
public class RecordEditMB extends PbEditPageBackingBeanBase {
  /**
   * Локальный EJB для работы со справочниками
   */
  private final GlossaryListControllerInternal ejbListInternal =
      (GlossaryListControllerInternal) PbUtils.lookupEjb(GlossaryListControllerInternal.class);
  /**
   * Локальный EJB для работы с записями справочников
   */
  private final GlossaryController ejbGlos =
      (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
  private final Utility ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
  /* Редактируемая запись справочника*/
  private Glossary editItem;
  /* Заголовок */
  private String pageHeader;
  /* Справочник не используется в регламентированных процедурах и не подлежит хранению. */
  private Boolean isDictChronical;
  /*список дополнительных полей записи, отсортированный по значению поля PbRqMetaData.fieldName*/
  private List<GlossAddFields> addFieldsSorted;
  /** Код записи в справочнике до редактирования*/
  private String originalCode;
  /** Имя записи до редактирования */
  private String originalVisibleValue;
  /**
   * Ширина бокового столбца на форме: "Wide", если самая длинная подпись дополнительного поля
   * длиннее 50 символов, иначе "Normal".
   */
  private String labelWidth;

  /**
   * Заголовок формы.
   *
   * @return pageHeader
   */
  @Override
  public String getPageHeader() {
    if (pageHeader == null) {
      pageHeader = (pbPage.getReadOnly() ? "Просмотр" : "Редактирование") +
          " записи справочника";
    }
    return pageHeader;
  }

  /**
   * Редактируемая запись справочника.
   *
   * @return editItem
   */
  public Glossary getEditItem() {
    // The original code and name are captured on the first read, before the form writes new values
    // into the record, so the validators compare input with what the record had when the page
    // opened.
    if (originalCode == null) {
      originalCode = editItem.getCode();
    }
    if (originalVisibleValue == null) {
      originalVisibleValue = editItem.getVisibleValue();
    }
    return editItem;
  }

  public void setEditItem(final Glossary editItem) {
    this.editItem = editItem;
  }

  /**
   * список дополнительных полей записи, отсортированный по значению поля PbRqMetaData.fieldName.
   *
   * @return addFieldsSorted
   */
  public List<GlossAddFields> getAddFieldsSorted() {
    if (addFieldsSorted == null) {
      addFieldsSorted = new ArrayList<>();
      // Sorting works on a copy, so the record's own collection of additional fields keeps its
      // order. Names compare case-sensitively: "Zeta" sorts before "alpha".
      addFieldsSorted.addAll(editItem.getAddFields());
      addFieldsSorted.sort(Comparator.comparing(o -> o.getMetaData().getFieldName()));
    }
    return addFieldsSorted;
  }

  /**
   * Справочник не используется в регламентированных процедурах и не подлежит хранению.
   *
   * @return isDictChronical
   */
  public Boolean getIsDictChronical() {
    if (isDictChronical == null) {
      // Only the first call looks up the glossary; after that the cached flag is returned.
      isDictChronical = ejbListInternal.find(editItem.getDictId()).getChronical();
    }
    return isDictChronical;
  }

  /**
   * Валидация кода записи.
   *
   * @param value нвый код
   */
  public void validateCode(final FacesContext facesContext,
                           final UIComponent uiComponent, final Object value) {
    // An unchanged code does not need the uniqueness query.
    if ((value != null) && !value.equals(originalCode)) {  //если новый код не введен, будет пусто
      List<Glossary> allRecs = ejbGlos.findAll(editItem.getDictId(),
          PbSystemData.getServerDate());
      for (Glossary rec : allRecs) {  //проверка уникальности кода
        // The record is excluded by id so it may keep its own code. A new record has a null id, so
        // every stored record is compared.
        if (!rec.getId().equals(getEditItem().getId()) && rec.getCode().equals(value)) {
          throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
              "Запись с кодом '" + value + "' уже существует",
              "Запись с кодом '" + value + "' уже существует"));
        }
      }
    }
  }

  /**
   * Валидация наименование записи.
   *
   * @param value нвое наименование
   */
  public void validateName(final FacesContext facesContext,
                           final UIComponent uiComponent, final Object value) {
    // The rule for the name matches the rule for the code: a null or unchanged name skips the
    // query.
    if ((value != null) && !value.equals(originalVisibleValue)) {
      List<Glossary> allRecs = ejbGlos.findAll(editItem.getDictId(),
          PbSystemData.getServerDate());
      for (Glossary rec : allRecs) {  //проверка уникальности наименования
        if (!rec.getId().equals(getEditItem().getId()) && rec.getVisibleValue().equals(value)) {
          throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
              "Запись с именем '" + value + "' уже существует",
              "Запись с именем '" + value + "' уже существует"));
        }
      }
    }
  }

  /**
   * Получить код справочника по его id.
   *
   * @param dictId ID cправочника
   * @return его код
   */
  public String obtainDictCode(Long dictId) {
    // A null id returns null without a lookup.
    return (dictId == null) ? null : ejbListInternal.find(dictId).getCode();
  }

  /**
   * Определяет, можно ли указывать путь в месте хранения документов запись справочника.
   *
   * @return Возвращает false, если указывать путь нельзя (в параметрах системы уже указан путь в
   * месте хранения документов для электронных документов сторонних банков.
   */
  public Boolean getPbPathUse() {
    // New and unsaved records can always take a path. Only the record equal to the system's path
    // record cannot.
    return (getEditItem() == null) || (getEditItem().getId() == null) ||
        !getEditItem().equals(ejbUtility.obtainPbPathGlossaryRecord());
  }

  /**
   * Сохранение отредактированной записи/создание новой записи.
   *
   * @param actionEvent Событие нажатия на кнопку "Сохранить".
   */
  public void save(ActionEvent actionEvent) {
    // A required Boolean field left unset is saved as false, not null.
    for (GlossAddFields field : editItem.getAddFields()) {
      if ("Boolean".equals(field.getMetaData().getType()) &&
          (field.getMetaData().getRequired()) &&
          (field.getLogical() == null)) {
        field.setLogical(false);
      }
    }

    // The result replaces editItem, so a created record keeps the id assigned on save.
    if (editItem.getId() != null) {
      editItem = ejbGlos.edit(editItem, null);
    } else {
      editItem = ejbGlos.create(editItem, null);
    }
    // Clearing the originals makes the next read take the saved code and name as the new baseline.
    originalVisibleValue = null;
    originalCode = null;
    FacesContext.getCurrentInstance().addMessage(
        null, new FacesMessage(FacesMessage.SEVERITY_INFO,
            "Запись сохранена", "Запись сохранена"));
    JSFUtils.handleNavigation("back");
  }

  /**
   * Широкий или узкий левый столбец на форме.
   *
   * @return labelWidth
   */
  public String getLabelWidth() {
    if (labelWidth == null) {
      int maxLabelLength = 0;
      for (GlossAddFields field : getAddFieldsSorted()) { //дополнительные поля
        maxLabelLength = Math.max(maxLabelLength, field.getMetaData().getFieldName().length());
      }
      // A longest name of 51 characters gives "Wide". Exactly 50 characters, or no fields at all,
      // gives "Normal".
      labelWidth = (maxLabelLength > 50) ? "Wide" : "Normal";
    }
    return labelWidth;
  }

}
