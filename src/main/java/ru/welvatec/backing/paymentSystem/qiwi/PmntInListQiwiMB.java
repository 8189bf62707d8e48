package ru.welvatec.backing.paymentSystem.qiwi;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.paymentSystem.qiwi.QiwiLogic;
import ru.welvatec.paymentSystem.yamoney.YandexMoneyAdapter;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.pbTable.PbTableModelUtils;
import ru.welvatec.web.paymentSystem.qiwi.QiwiBrowsesLogic;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInStatus;
import ru.welvatec.web.paymentSystem.yamoney.YandexMoneyBrowsesLogic;

/**
 * Поддержка страницы со списком расхождений.
 *
 */
public class PmntInListQiwiMB {
  /**
   * Локальный EJB для работы с выписками QIWI.
   */
  protected QiwiBrowsesLogic ejbQiwiBrowse =
      (QiwiBrowsesLogic) PbUtils.lookupEjb(QiwiBrowsesLogic.class);
  /**
   * Локальный EJB для работы с выписками QIWI.
   */
  protected QiwiLogic ejbQiwiLogic =
      (QiwiLogic) PbUtils.lookupEjb(QiwiLogic.class);
  /**
   * Локальный EJB для работы с выписками Яндекс.Деньги.
   */
  protected YandexMoneyBrowsesLogic ejbYandexBrowse =
      (YandexMoneyBrowsesLogic) PbUtils.lookupEjb(YandexMoneyBrowsesLogic.class);
  /**
   * Локальный EJB для работы с адаптером Яндекс.Деньги.
   */
  protected YandexMoneyAdapter ejbYandexAdapter =
      (YandexMoneyAdapter) PbUtils.lookupEjb(YandexMoneyAdapter.class);
  /**
   * Локальный EJB для определения допустимости состояний, а также перехода в следующее состояние
   * для ЭД клиентов в веб-интерфейсе.
   */
  protected PbDocumentWorkFlowWeb ejbWorkFlow =
      (PbDocumentWorkFlowWeb) PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
  /**
   * Локальный EJB для работы с ЭД.
   */
  protected PbDocumentController ejbDoc =
      (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
  /**
   * Модель данных для таблицы списков выписок из базы.
   */
  protected PbTableModel<QiwiPmntInItem> model;
  /**
   * "Внешний" ЭД - реестр. Передается в bean через pageFlow.
   */
  protected PbDocument registryDoc;
  /**
   * Заголовок страницы с фильтрами.
   */
  protected String pageHeader;
  /**
   * Текст вопроса в окне для подтверждения.
   */
  protected String confirmQwestion;
  /**
   * Все решения (обрабатываемость в АБС) сделаны.
   */
  protected Boolean allDecisionsMade;
  /**
   * Popup для подтверждения отправки платежей в АБС.
   */
  protected RichPopup cntrlConfirmPopup;
  protected RichToolbar mainToolbar;
  /**
   * Информация о платежной системе (справочник).
   */
  protected Glossary paymentSystemGlossary;

  /**
   * Конструктор.
   * Получить "внешний" ЭД - реестр. Сформировать данные для таблицы, установить
   * заголовок формы.
   */
  public PmntInListQiwiMB() {
    // The registry must be read first, because getData and the header both use it.
    registryDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.registryDoc}",
        PbDocument.class);
    // The table is built before refreshAllDecisionsMade, which reads its data.
    model = new PbTableModel<>("#{pageFlowScope.PmntInListQiwiMB.data}", getData());
    pageHeader = "Расхождения между платежами через " + getPaymentSystemGlossary().getCode() +
        " в базе и реестром за " +
        QiwiLogic.ERRMESS_DATE_FORMATTER.get().format(registryDoc.getDat());
    // The flag is set once on page open and is recomputed after each action.
    refreshAllDecisionsMade();
  }

  /**
   * Данные для таблицы выписки.
   *
   * @return Список структур данных для таблицы.
   */
  public List<QiwiPmntInItem> getData() {
    return ejbQiwiBrowse.obtainCorrections(registryDoc);
  }

  /**
   * Узнать, все ли расхождния обработаны, т.е. нет ли таких, в которых не выбрана обрабатываемость
   * в АБС (обработано/не обработано).
   */
  protected void refreshAllDecisionsMade() {
    // An empty list counts as undecided, so "Send to ABS" stays hidden when there are no
    // discrepancies.
    if (model.getOriginalData().size() > 0) {
      allDecisionsMade = true;
      for (QiwiPmntInItem itm : model.getOriginalData()) {
        String stateCode = itm.getDoc().getState().getCode();
        // Only FORABS and NOTFORABS count as decisions. The first item in any other state stops
        // the scan.
        if (!(stateCode.equals("FORABS") || stateCode.equals("NOTFORABS"))) {
          allDecisionsMade = false;
          break;
        };
      };
    } else {
      allDecisionsMade = false;
    }
  }

  /**
   * Получить модель таблицы.
   *
   * @return Модель таблицы выборки платежей.
   */
  public PbTableModel<QiwiPmntInItem> getModel() {
    return model;
  }

  /**
   * Наполнение выпадающего списка возможных статусов расхождений.
   *
   * @return Список возможных статусов расхождений
   */
  public List<SelectItem> getStatusItems() {
    List<SelectItem> ret = new ArrayList<>();
    for (QiwiPmntInStatus status : QiwiPmntInStatus.values()) {
      ret.add(new SelectItem(status, status.getText()));
    }
    return ret;
  }

  public String getPageHeader() {
    return pageHeader;
  }

  /**
   * Обработчик кнопки "Есть в бд".
   *
   */
  public void paymentWasListener(ActionEvent actionEvent) {
    try {
      PbDocument correctionDoc =
          ((QiwiPmntInItem) (model.getSelectedRowData())).getDoc();
      // On failure the error is logged and the page is not refreshed, so the table shows the old
      // state.
      ejbWorkFlow.moveState(correctionDoc, "FORABS", null);
      refreshAfterAction();
    } catch (Exception e) {
      JSFUtils.logError(e);
    }
  }

  /**
   * Обработчик кнопки "Нет в бд".
   *
   */
  public void paymentWasNotListener(ActionEvent actionEvent) {
    try {
      PbDocument correctionDoc =
          ((QiwiPmntInItem) (model.getSelectedRowData())).getDoc();
      ejbWorkFlow.moveState(correctionDoc, "NOTFORABS", null);
      refreshAfterAction();
    } catch (Exception e) {
      JSFUtils.logError(e);
    }
  }

  /**
   * Обработчик кнопки "Правильные данные в реестре".
   *
   */
  public void paymentCorrectInRegistryListener(ActionEvent actionEvent) {
    try {
      PbDocument correctionDoc =
          ((QiwiPmntInItem) (model.getSelectedRowData())).getDoc();
      // The flag is written before the state change. true here and false in the "data in base"
      // handler tell the two outcomes apart; both end in FORABS.
      ejbDoc.putFieldValue(correctionDoc, "RegistryCorrect", true);
      ejbWorkFlow.moveState(correctionDoc, "FORABS", null);
      refreshAfterAction();
    } catch (Exception e) {
      JSFUtils.logError(e);
    }
  }

  /**
   * Обработчик кнопки "Правильные данные в базе".
   *
   */
  public void paymentCorrectInBaseListener(ActionEvent actionEvent) {
    try {
      PbDocument correctionDoc =
          ((QiwiPmntInItem) (model.getSelectedRowData())).getDoc();
      ejbDoc.putFieldValue(correctionDoc, "RegistryCorrect", false);
      ejbWorkFlow.moveState(correctionDoc, "FORABS", null);
      refreshAfterAction();
    } catch (Exception e) {
      JSFUtils.logError(e);
    }
  }

  /**
   * Обработчик кнопки "Вернуть".
   *
   */
  public void paymentBackListener(ActionEvent actionEvent) {
    try {
      PbDocument correctionDoc =
          ((QiwiPmntInItem) (model.getSelectedRowData())).getDoc();
      // The return state comes from the document's history via QiwiLogic, not from a fixed code.
      ejbWorkFlow.moveState(correctionDoc, ejbQiwiLogic.obtainPreviousState(correctionDoc), null);
      refreshAfterAction();
    } catch (Exception e) {
      JSFUtils.logError(e);
    }
  }

  /**
   * Обработчик кнопки "Отправить в АБС".
   *
   */
  public void sendToAbsListener(ActionEvent actionEvent) {
    // The date is wrapped in <b> tags, so the dialog shows this text as markup.
    confirmQwestion = "Отправить все платежи за <b>" +
        QiwiLogic.ERRMESS_DATE_FORMATTER.get().format(registryDoc.getDat()) + "</b> в АБС?";
    cntrlConfirmPopup.show(new RichPopup.PopupHints());
  }

  /**
   * Установить ссылку на popup для подтверждения отправки платежей в АБС.
   *
   * @param controlConfirmPopup Ссылка на popup.
   */
  public void setCntrlConfirmPopup(RichPopup controlConfirmPopup) {
    this.cntrlConfirmPopup = controlConfirmPopup;
  }

  /**
   * Получить ссылку на popup для подтверждения отправки платежей в АБС.
   *
   * @return Ссылка на popup.
   */
  public RichPopup getCntrlConfirmPopup() {
    return cntrlConfirmPopup;
  }

  /**
   * Установить ссылку на toolbar.
   *
   * @param mainToolbar toolbar.
   */
  public void setMainToolbar(RichToolbar mainToolbar) {
    this.mainToolbar = mainToolbar;
  }

  /**
   * Получить ссылку на toolbar.
   *
   * @return toolbar.
   */
  public RichToolbar getMainToolbar() {
    return mainToolbar;
  }

  /**
   * Подтверждение отправки платежей в АБС.
   * Переход реестра в состояние "FINISHED" и возврат к списку реестров.
   */
  public void onConfirm(DialogEvent dialogEvent) {
    // Only the ok outcome acts. If the move fails, the popup is closed, the error is logged and
    // the registry keeps its state.
    if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
      try {
        ejbWorkFlow.moveState(registryDoc, "FINISHED", null);
        JSFUtils.handleNavigation("registry");
      } catch (Exception e) {
        cntrlConfirmPopup.hide();
        JSFUtils.logError(e);
      }
    }

  }
  /**
   * Обновление состояния страницы после обработки. Перерисовка таблицы и панели кнопок.
   */
  private void refreshAfterAction() {
    // The model is refreshed first so the decision flag reads the new states. The toolbar is
    // redrawn because its buttons depend on the flag and the selection.
    model.refresh();
    refreshAllDecisionsMade();
    AdfFacesContext.getCurrentInstance().addPartialTarget(mainToolbar);
    return;
  }

  /**
   * Получить текст вопроса для подтверждения перехода в состояние "Обработан". Вопрос отображается
   * в диалоге подтверждения.
   *
   * @return Текст вопроса.
   */
  public String getConfirmQwestion() {
    return confirmQwestion;
  }

  /**
   * Рендеринг кнопки "Вернуть".
   */
  public Boolean getIsBackRendered() {
    Boolean ret = false;

    PbDocument correctionDoc = PbTableModelUtils.getSelectedDoc(model);
    // "Back" is shown only for the states that the decision buttons set.
    ret = correctionDoc != null &&
        ("FORABS".equals(correctionDoc.getState().getCode()) ||
            "NOTFORABS".equals(correctionDoc.getState().getCode()));

    return ret;
  }

  /**
   * Рендеринг кнопки "Отправить в АБС".
   */
  public Boolean getIsAllDecisionsMade() {
    return allDecisionsMade;
  }

  /**
   * Рендеринг кнопок "Есть в бд", "Нет в бд".
   */
  public Boolean getIsWasRendered() {
    Boolean ret = false;

    PbDocument correctionDoc = PbTableModelUtils.getSelectedDoc(model);

    // The "was / was not in base" buttons apply only to one-sided discrepancies.
    ret = (correctionDoc != null &&
        ("NOTINBASE".equals(correctionDoc.getState().getCode()) ||
            "NOTINREGISTRY".equals(correctionDoc.getState().getCode()) ));

    return ret;
  }

  /**
   * Рендеринг кнопок "Правильные данные в реестре", "Правильные данные в АБС".
   */
  public Boolean getIsRegistryCorrectRendered() {
    Boolean ret = false;

    PbDocument correctionDoc = PbTableModelUtils.getSelectedDoc(model);

    // The correct-side buttons apply only to records present on both sides with differing data.
    ret = (correctionDoc != null &&
        ("ISDIFFERENT".equals(correctionDoc.getState().getCode())));

    return ret;
  }

  /**
   * Информация о платежной системе (справочник).
   */
  public Glossary getPaymentSystemGlossary() {
    // The lookup happens once and is cached; the constructor already calls this to build the
    // header.
    if (paymentSystemGlossary == null) {
      paymentSystemGlossary = ejbQiwiLogic.obtainPmntSysSettings();
    }
    return paymentSystemGlossary;
  }

}
