/*
 * Reports whether the global search is on and how many documents it returns at once, and rebuilds
 * its index. refreshIndex walks each GlobalSearchDocType, loads that type's documents through
 * PbDocumentController and turns each one into a GlobalSearchResultItem. It then hands the whole
 * list, with the current result limit, to GlobalSearchIndex in a single replace call.
 */
package ru.welvatec.search;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.general.Utility;
import ru.welvatec.search.temporalEntity.GlobalSearchDocType;

@Stateless
public class GlobalSearchServiceBean implements GlobalSearchService {

	private static final int DEFAULT_LIMIT = 20;

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private Utility ejbUtility;

	@Override
	public Boolean isGlobalSearchActive() {
		return ejbGloss.obtainGeneralOptionBooleanVal("GlobalSearchActive");
	}

	@Override
	public int obtainSearchResultLimit() {
		String limit = ejbGloss.obtainGeneralOptionVal("GlobalSearchResultLimit");
		// An unset or blank option gives 20; otherwise the trimmed text is parsed, so " 25 " gives
		// 25 and a non-numeric value throws NumberFormatException.
		return PbUtils.isStringEmpty(limit) ? DEFAULT_LIMIT : Integer.parseInt(limit.trim());
	}

	@Override
	public void refreshIndex() {
		List<GlobalSearchResultItem> items = new ArrayList<>();
		for (GlobalSearchDocType docType : GlobalSearchDocType.values()) {
			// Only COUNTERPARTY documents count as counterparties; legal entities and natural
			// persons are both indexed as clients.
			GlobalSearchEntityType type = docType == GlobalSearchDocType.COUNTERPARTY ? GlobalSearchEntityType.Counterparty
					: GlobalSearchEntityType.Client;
			for (PbDocument doc : ejbDoc.findAll(docType.getTypeCode(), null, false, null, null, null, null, null,
					new String[] { "DELETED" }, true, null, null)) {
				GlobalSearchResultItem item = new GlobalSearchResultItem(doc.getId(), doc.getStateId(), type, docType,
						ejbUtility.obtainFIO(doc));
				item.getAddFields().put("JudicalEntity", docType == GlobalSearchDocType.JUDICAL_ENTITY);
				for (PbDocumentField field : doc.getFields()) {
					String code = field.getMetaData().getFieldCode();
					// Fields without text are skipped; a code containing "Address"
					// (case-sensitive) goes to the address map, which obtainFields includes only
					// when asked to.
					if (field.getString() != null)
						item.putField(code, field.getString(), code.contains("Address"));
				}
				items.add(item);
			}
		}
		// The list is complete before this call, so the index receives every document in one call
		// rather than item by item.
		GlobalSearchIndex.getInstance().replace(items, obtainSearchResultLimit());
	}
}
