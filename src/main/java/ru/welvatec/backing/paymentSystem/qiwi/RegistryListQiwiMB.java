package ru.welvatec.backing.paymentSystem.qiwi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.model.SelectItem;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.paymentSystem.qiwi.QiwiLogic;
import ru.welvatec.paymentSystem.yamoney.YandexMoneyAdapter;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.web.paymentSystem.qiwi.QiwiBrowsesLogic;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryStatus;
import ru.welvatec.web.paymentSystem.yamoney.YandexMoneyBrowsesLogic;

/**
 * backing-bean страницы со списком всех реестров платежей системы QIWI.
 *
 */

public class RegistryListQiwiMB {
  /** EJB для работы с реестрами QIWI */
  private QiwiBrowsesLogic ejbQiwiBrowse =
    (QiwiBrowsesLogic) PbUtils.lookupEjb(QiwiBrowsesLogic.class);
  /** EJB для работы с реестрами Яндекс.Деньги */
  private YandexMoneyBrowsesLogic ejbYaMoneyBrowse =
    (YandexMoneyBrowsesLogic) PbUtils.lookupEjb(YandexMoneyBrowsesLogic.class);
  /** EJB для проверки, является ли ЭД типом реестр ПС */
  private PbDocumentTypeController ejbDocType =
      (PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class);
  private QiwiLogic ejbQiwiLogic =
      (QiwiLogic) PbUtils.lookupEjb(QiwiLogic.class);
  private YandexMoneyAdapter ejbYaMoneyLogic =
      (YandexMoneyAdapter) PbUtils.lookupEjb(YandexMoneyAdapter.class);

  /** Таблица со списком всех реестров QIWI */
  private PbTableModel<QiwiRegistryItem> model =
    new PbTableModel<>("#{pageFlowScope.RegistryListQiwiMB.data}", getData());

  /**
   * Данные с информацией о реестрах QIWI и Яндекс.Деньги для отображения в таблице
   * @return Список структур данных для таблицы со списком всех реестров
   */
  public List<QiwiRegistryItem> getData() {
    // This runs from the model field initializer, so both browse EJB fields must stay declared
    // above the model.
    List<QiwiRegistryItem> ret = ejbQiwiBrowse.obtainAllRegistries();
    // The list returned for QIWI is extended in place, so it must be modifiable.
    ret.addAll(ejbYaMoneyBrowse.obtainAllRegistries());
    Collections.sort(
      ret,
      new Comparator<QiwiRegistryItem>() {
        @Override
        public int compare(QiwiRegistryItem o1, QiwiRegistryItem o2) {
            // Arguments are swapped to put the newest registry first. A null date throws.
            return o2.getDateRegistry().compareTo(o1.getDateRegistry());
          }
      });
    return ret;
  }

  public PbTableModel<QiwiRegistryItem> getModel() {
    return model;
  }

  /**
   * Наполнение выпадающего списка возможных статусов реестра.
   * @return Список возможных статусов реестра
   */
  public List<SelectItem> getStatusItems() {
    List<SelectItem> ret = new ArrayList<>();
    for (QiwiRegistryStatus status : QiwiRegistryStatus.values()) {
      ret.add(new SelectItem(status, status.getText()));
    }
    return ret;
  }

  /**
   * Получить выделенный документ-реестр в таблице списка реестров.
   * @return выделенный документ-реестр
   */
  public PbDocument getSelectedRegistryDoc() {
    return PbTableModelUtils.getSelectedDoc(model);
  }

  /**
   * Возможно ли редактирование выделенного реестра.
   * @return true, если редактирование доступно
   */
  public Boolean getCanEdit() {
    PbDocument selectedDoc = getSelectedRegistryDoc();
    // Editing requires a selected registry that is not FINISHED.
    return (
        ((selectedDoc != null) &&
            !selectedDoc.getState().getCode().equals("FINISHED"))
    );
  }

  /**
   * Обновить список реестров
   */
  public void refreshRegistryList() { model.refresh(); }

  /**
   * Переход к расхождениям выделенного реестра
   */
  public String actionGoToPayments() {
    PbDocument selectedDoc = getSelectedRegistryDoc();
    // A registry must be selected, or this throws. Any other type returns null, which keeps the
    // current view.
    String typCode =
      ejbDocType.find(selectedDoc.getTypD()).getCode();
    if (typCode.equals("PmntInRegistryQiwi")) {
      return "goToPaymentsQiwi";
    } else if (typCode.equals("PmntOutRegistryYandex")) {
      return "goToPaymentsYandex";
    }
    return null;
  }
}
