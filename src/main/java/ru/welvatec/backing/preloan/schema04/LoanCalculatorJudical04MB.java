/*
 * Condition calculator for judicial loan applications. It looks a client up by INN and marks
 * new-client mode when nothing is found. With exactly one match the client is selected; with
 * several they are listed for the user to choose. addApplication then creates a judicial
 * application from the calculator data with a single debtor and passes it to the edit page.
 */
package ru.welvatec.backing.preloan.schema04;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.preloan.LoanCalculatorJudicalMB;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.DebtorCalcData04;
import ru.welvatec.preloan.schema4.TemporalEntity.PreLoanCalcEnteredData04;

/**
 * Расчетчик условий
 */
public class LoanCalculatorJudical04MB extends LoanCalculatorJudicalMB {
    /**
     * True only after a search that found no client. Each new search and clearParams reset it.
     */
    private Boolean newClientMode = false;

    /**
     * Ищет клиента
     */
    @Override
    protected void findClientNewParam(String fldName, String fldValue) {
        // All search state is cleared first, so a previous client or mode cannot carry over into
        // this result. The lookup uses clientTypeCode and calcInn.
        try {
            // Запрос на получение информации по клиенту
            listClientsFound = null;
            idClient = null;
            mainApplicant = null;
            newClientMode = false;
            List<PbDocument> lstClientFromBase = ejbClientLogic.findClientsByInn(clientTypeCode, calcInn);
            // Проверяем, нашли или нет их
            if (lstClientFromBase.size() == 0) {
                // Такого клиента нет в базе. Включаем режим добавления нового
                newClientMode = true;
                // Выдаем сообщение об этом
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Внимание", "По указанным данным клиент в системе не найден. Будет добавлен новый клиент."));
            } else {
                clientFoundAction(lstClientFromBase);
            }
            if (idClient != null) {
                // По клиенту было найдено только 1 значение. Генерируем событие, как будто пользователь выбрал его в списке "Найденные клиенты"
                updateClientFormInfo(idClient);
            }
            // Обновляем форму
            refreshMainGroup();
            refreshClientDetails();
            refreshComponent("db1");
        } catch (Exception ex) {
            // The db1 component is refreshed on the failure path too before the error is logged.
            refreshComponent("db1");
            JSFUtils.logError("Ошибка", "В процессе поиска информации по клиенту произошла ошибка: ", ex);
        }
    }

    @Override
    protected void clearParams() {
        // Resets the local mode before the parent clears the shared calculator fields.
        newClientMode = false;
        super.clearParams();
    }

    public Boolean getNewClientMode() {
        return newClientMode;
    }

    private void clientFoundAction(List<PbDocument> lstClients) {
        // 1 и более значений найдено в базе. Выводим их в представление
        listClientsFound = new ArrayList<>();
        // With exactly one client, it is selected at once by setting idClient and mainApplicant.
        // With several, only the list is filled and idClient stays null until the user picks one.
        if (lstClients.size() == 1) {
            idClient = lstClients.get(0).getId();
            mainApplicant = lstClients.get(0);
            canDropDownClientSelector = true;
            listClientsFound.add(mainApplicant);
        } else if (lstClients.size() > 1) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, "Внимание", "По указанным данным в системе найдено более одного клиента."));
            canDropDownClientSelector = true;
            listClientsFound.addAll(lstClients);
        }
    }

    @Override
    public String addApplication() {
        try {
            // A new judicial application document is started on the calculator date and then
            // filled from the entered data.
            application = ejbDoc.initiate(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL, null, null, dat);
            application = ejbLogic.saveApplicationFromCalc(application, prepareParametersForCalc());
            // The new application is stored in page flow scope as editItem before the form is
            // cleared, and the addNewApp outcome opens it for editing.
            JSFUtils.setELValue("#{pageFlowScope.LoanApplicationListMB.editItem}", application);
            clearParams();
            return "addNewApp";
        } catch (Exception ex) {
            // On failure the error is logged and the method does not return addNewApp.
            JSFUtils.logError("Ошибка", "В процессе создания заявки произошла ошибка: ", ex);
        }
        return "";
    }

    private PreLoanCalcEnteredData04 prepareParametersForCalc() {
        PreLoanCalcEnteredData04 ret = new PreLoanCalcEnteredData04();
        ret.setDat(dat);
        DebtorCalcData04 debtor = new DebtorCalcData04();
        // The debtor carries idClient, which stays null in new-client mode, together with the
        // entered INN.
        debtor.setIdClientDoc(idClient);
        debtor.setInn(calcInn);
        List<DebtorCalcData04> listDebtors = new ArrayList<>();
        listDebtors.add(debtor);
        ret.setListDebtors(listDebtors);
        return ret;
    }

}
