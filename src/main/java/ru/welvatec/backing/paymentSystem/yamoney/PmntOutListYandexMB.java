/*
 * Lists incoming-payment rows using the Qiwi list screen's table and behaviour, but loads the rows
 * as Yandex corrections for the current registry document.
 */
package ru.welvatec.backing.paymentSystem.yamoney;

import java.util.List;

import ru.welvatec.backing.paymentSystem.qiwi.PmntInListQiwiMB;
import ru.welvatec.entity.Glossary;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInItem;

public class PmntOutListYandexMB extends PmntInListQiwiMB {

    public PmntOutListYandexMB() {
        super();

    }


    @Override
    public List<QiwiPmntInItem> getData() {
        return ejbYandexBrowse.obtainCorrections(registryDoc);
    }


    @Override
    public Glossary getPaymentSystemGlossary() {
        // The Yandex payment-system glossary is fetched on the first call only and then served
        // from the inherited field.
        if (paymentSystemGlossary == null) {
            paymentSystemGlossary = ejbYandexAdapter.obtainYandexPaymentSystemGlossary();
        }
        return paymentSystemGlossary;
    }

}
