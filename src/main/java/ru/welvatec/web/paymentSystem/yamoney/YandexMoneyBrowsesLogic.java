/*
 * Declares the local EJB view for listing Yandex.Money registries and their corrections, using the
 * same row types as the Qiwi screens.
 */
package ru.welvatec.web.paymentSystem.yamoney;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryItem;

/**
 * The lists of the Yandex.Money registries and their differences.
 */
@Local
public interface YandexMoneyBrowsesLogic {

	List<QiwiRegistryItem> obtainAllRegistries();

	List<QiwiPmntInItem> obtainCorrections(PbDocument registry);
}
