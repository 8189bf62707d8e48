package ru.welvatec.cbr.portal;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.web.cbr.temporalEntity.CbrMessageItem;
import ru.welvatec.web.cbr.temporalEntity.CbrMessageSearchParameters;

/**
 * The messages exchanged with the Bank of Russia's portal: documents CbrPortalMessage (fields Task,
 * the name of a CbrPortalTask, and MsgId) with their files (documents CbrPortalFile).
 */
@Local
public interface CbrPortalLogic {

	List<CbrMessageItem> findMessageItems(CbrMessageSearchParameters params);
}
