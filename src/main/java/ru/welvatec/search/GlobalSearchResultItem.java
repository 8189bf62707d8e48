package ru.welvatec.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.welvatec.search.temporalEntity.GlobalSearchDocType;

/**
 * A document of the global search index: its id, state, kind and name, and the text of its fields
 * by field code (the address fields apart).
 */
public class GlobalSearchResultItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String stateId;
	private final GlobalSearchEntityType type;
	private final GlobalSearchDocType docType;
	private final String name;
	private final Map<String, String> fields = new HashMap<>();
	private final Map<String, String> addressFields = new HashMap<>();
	private final Map<String, Object> addFields = new HashMap<>();

	public GlobalSearchResultItem(Long id, Long stateId, GlobalSearchEntityType type, GlobalSearchDocType docType,
			String name) {
		this.id = String.valueOf(id);
		this.stateId = String.valueOf(stateId);
		this.type = type;
		this.docType = docType;
		this.name = name;
	}

	/** Adds a field's text, kept upper-cased for matching. */
	void putField(String code, String value, boolean address) {
		(address ? addressFields : fields).put(code.toUpperCase(Locale.ROOT), value.toUpperCase(Locale.ROOT));
	}

	Map<String, String> obtainFields(boolean withAddress) {
		Map<String, String> ret = new HashMap<>(fields);
		if (withAddress)
			ret.putAll(addressFields);
		return ret;
	}

	public String getId() {
		return id;
	}

	public String getStateId() {
		return stateId;
	}

	public GlobalSearchEntityType getType() {
		return type;
	}

	public GlobalSearchDocType getDocType() {
		return docType;
	}

	public String getName() {
		return name;
	}

	public Map<String, Object> getAddFields() {
		return addFields;
	}
}
