package ru.welvatec.backing.aml;

/**
 * Бэк-бин списка клиентов в разрезе Банков-корреспондентов
 */
public class AMLBankCorrespondentClientListMB extends AMLContragentListMB {

    /**
     * Only the header differs from the counterparty client list.
     */
    @Override
    public String getHeader() {
        return "Контроль клиентов Банков-корреспондентов и ФинТех компаний";
    }
}
