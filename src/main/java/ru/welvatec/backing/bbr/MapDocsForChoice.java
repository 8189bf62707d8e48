package ru.welvatec.backing.bbr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Documents to choose from in a list: each with its caption, in the order added (a document added
 * again keeps its first place and takes the new caption).
 */
public class MapDocsForChoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<Long, PbDocument> docs = new LinkedHashMap<>();
	private final Map<Long, String> captions = new LinkedHashMap<>();

	public void add(PbDocument doc, String caption) {
		docs.put(doc.getId(), doc);
		captions.put(doc.getId(), caption);
	}

	/** The documents with their captions, in the order added. */
	public Map<PbDocument, String> getMap() {
		Map<PbDocument, String> ret = new LinkedHashMap<>();
		for (Map.Entry<Long, PbDocument> e : docs.entrySet())
			ret.put(e.getValue(), captions.get(e.getKey()));
		return ret;
	}

	public PbDocument get(Long id) {
		return docs.get(id);
	}

	public List<SelectItem> getItems() {
		List<SelectItem> ret = new ArrayList<>();
		for (Map.Entry<Long, String> e : captions.entrySet())
			ret.add(new SelectItem(e.getKey(), e.getValue()));
		return ret;
	}

	public boolean isEmpty() {
		return docs.isEmpty();
	}
}
