/*
 * Declares the local EJB view that a screen uses to list the Qiwi registries and the correction
 * rows filed under a chosen registry.
 */
package ru.welvatec.web.paymentSystem.qiwi;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiPmntInItem;
import ru.welvatec.web.paymentSystem.qiwi.temporalEntity.QiwiRegistryItem;

/**
 * The lists of the Qiwi registries and their differences.
 */
@Local
public interface QiwiBrowsesLogic {

	List<QiwiRegistryItem> obtainAllRegistries();

	List<QiwiPmntInItem> obtainCorrections(PbDocument registry);
}
