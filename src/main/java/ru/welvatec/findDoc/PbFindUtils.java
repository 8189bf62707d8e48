/*
 * Static helpers that turn a list of found documents into LinkedHashMaps keyed by id, parent id or
 * a field's value, keeping list order within and across groups. The unique variants throw
 * InconsistentDataException at the second document with an already used key. obtainIds lists the
 * ids in the same order.
 */
package ru.welvatec.findDoc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.exception.InconsistentDataException;

/**
 * Groupings of found documents.
 */
public final class PbFindUtils {

	/**
	 * Holds only static methods; the private constructor stops instances.
	 */
	private PbFindUtils() {
	}

	public static Map<Long, PbDocument> mapById(List<PbDocument> docs) {
		Map<Long, PbDocument> ret = new LinkedHashMap<>();
		for (PbDocument doc : docs)
			ret.put(doc.getId(), doc);
		return ret;
	}

	public static Map<Long, List<PbDocument>> mapByParentId(List<PbDocument> docs) {
		Map<Long, List<PbDocument>> ret = new LinkedHashMap<>();
		for (PbDocument doc : docs)
			ret.computeIfAbsent(doc.getParentId(), k -> new ArrayList<>()).add(doc);
		return ret;
	}

	/** The only child of each parent; InconsistentDataException when a parent has several. */
	public static Map<Long, PbDocument> mapSingleChildByParentId(List<PbDocument> docs) {
		Map<Long, PbDocument> ret = new LinkedHashMap<>();
		for (PbDocument doc : docs) {
			// put returns the previous document, so the second child of the same parent throws.
			if (ret.put(doc.getParentId(), doc) != null)
				throw new InconsistentDataException("У документа %s несколько дочерних документов типа %s", doc.getParentId(),
						doc.getType().getCode());
		}
		return ret;
	}

	/** The documents by the value of the field, which must have been read. */
	@SuppressWarnings("unchecked")
	public static <K> Map<K, List<PbDocument>> mapByFieldValue(List<PbDocument> docs, String fieldCode) {
		Map<K, List<PbDocument>> ret = new LinkedHashMap<>();
		for (PbDocument doc : docs)
			ret.computeIfAbsent((K) doc.obtainFieldValue(fieldCode), k -> new ArrayList<>()).add(doc);
		return ret;
	}

	/** The document of each value of the field; InconsistentDataException when a value repeats. */
	@SuppressWarnings("unchecked")
	public static <K> Map<K, PbDocument> mapByUniqueFieldValue(List<PbDocument> docs, String fieldCode) {
		Map<K, PbDocument> ret = new LinkedHashMap<>();
		for (PbDocument doc : docs) {
			// Two documents whose value is "A" throw at the second.
			if (ret.put((K) doc.obtainFieldValue(fieldCode), doc) != null)
				throw new InconsistentDataException("Значение поля %s повторяется: %s", fieldCode, doc.obtainFieldValue(fieldCode));
		}
		return ret;
	}

	public static List<Long> obtainIds(List<PbDocument> docs) {
		// Ids come in the order of the list.
		List<Long> ids = new ArrayList<>();
		for (PbDocument doc : docs)
			ids.add(doc.getId());
		return ids;
	}
}
