package ru.welvatec.PbDoc;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.exception.WrongParametersException;

/**
 * A document as the screens work with it: its head (id, type, parent, state, date) and the values
 * of the fields that were read. Values put into it are tracked as changes against the values read,
 * until PbDocumentController.putFieldValue / the work flow saves them.
 */
public class PbDocument implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Older documents first; documents of one date by id. */
	public static final Comparator<PbDocument> BY_DATE = Comparator
			.comparing(PbDocument::getDat, Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(PbDocument::getId, Comparator.nullsLast(Comparator.naturalOrder()));

	private Long id;
	private Long parentId;
	private PbDocumentType type;
	private State state;
	private Date dat;

	// every field of the type, by code
	private Map<String, PbDocumentFieldDescription> fieldsIndexes = new LinkedHashMap<>();
	// the fields read, by code (a field read with no value has a row with an empty value)
	private Map<String, PbDocumentField> fields = new LinkedHashMap<>();
	// the current values of the fields read or put
	private Map<String, Object> values = new HashMap<>();
	// codes of the fields whose value differs from the value read
	private Set<String> changed = new LinkedHashSet<>();

	public PbDocument() {
	}

	public PbDocument(Long id, Long parentId, PbDocumentType type, State state, Date dat,
			Collection<PbDocumentFieldDescription> descriptions) {
		this.id = id;
		this.parentId = parentId;
		this.type = type;
		this.state = state;
		this.dat = dat;
		for (PbDocumentFieldDescription d : descriptions) {
			fieldsIndexes.put(d.getFieldCode(), d);
		}
	}

	/**
	 * Sets a field's value as read from the store: the field becomes fetched and unchanged.
	 */
	public void putFetchedField(PbDocumentField field) {
		String code = field.getMetaData().getFieldCode();
		fields.put(code, field);
		values.put(code, field.obtainValue());
		changed.remove(code);
	}

	private void checkCode(String code) {
		if (!fieldsIndexes.containsKey(code))
			throw new WrongParametersException("Поле %s не определено для документа типа %s", code,
					type == null ? null : type.getCode());
	}

	/**
	 * The current value of the field. The field must belong to the type and have been read or put.
	 */
	@SuppressWarnings("unchecked")
	public <T> T obtainFieldValue(String code) {
		checkCode(code);
		if (!values.containsKey(code))
			throw new WrongParametersException("Поле %s документа %s не было прочитано", code, id);
		return (T) values.get(code);
	}

	public <T> T get(String code) {
		return obtainFieldValue(code);
	}

	/**
	 * The value of the field as it was read, before any put.
	 */
	public Object obtainOriginalFieldValue(String code) {
		checkCode(code);
		PbDocumentField fld = fields.get(code);
		return fld == null ? null : fld.obtainValue();
	}

	/**
	 * Puts a new value. The field counts as changed while the value differs from the value read.
	 */
	public void put(String code, Object value) {
		checkCode(code);
		values.put(code, value);
		if (sameValue(obtainOriginalFieldValue(code), value) && fields.containsKey(code))
			changed.remove(code);
		else
			changed.add(code);
	}

	static boolean sameValue(Object a, Object b) {
		if (a instanceof BigDecimal && b instanceof BigDecimal)
			return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
		if (a instanceof Number && b instanceof Number && !(a instanceof BigDecimal) && !(b instanceof BigDecimal))
			return ((Number) a).longValue() == ((Number) b).longValue();
		return Objects.equals(a, b);
	}

	public boolean isFieldChanged(String code) {
		return changed.contains(code);
	}

	public boolean isAnyFieldChanged() {
		return !changed.isEmpty();
	}

	/**
	 * Codes of the changed fields, in the order they were first changed.
	 */
	public Set<String> obtainChangedFields() {
		return Collections.unmodifiableSet(changed);
	}

	/**
	 * Marks the changes as saved: the current values become the values read.
	 */
	public void acceptChanges(Collection<PbDocumentField> saved) {
		for (PbDocumentField fld : saved)
			putFetchedField(fld);
		changed.clear();
	}

	/**
	 * Codes of the changed fields, in the order they were first changed.
	 */
	public Set<String> obtainChangedFieldCodes() {
		return obtainChangedFields();
	}

	/**
	 * The glossary record the DICT field refers to, at the document's date; null when empty.
	 */
	public Glossary obtainGlossary(String code) {
		Long id = obtainDictField(code);
		return id == null ? null : PbUtils.lookupEjb(GlossaryController.class).find(id, dat);
	}

	public boolean stateEquals(String stateCode) {
		return state != null && state.getCode().equals(stateCode);
	}

	public boolean isFieldFetched(String code) {
		return values.containsKey(code);
	}

	public boolean isValidFieldCode(String code) {
		return fieldsIndexes.containsKey(code);
	}

	public boolean typeEquals(String typeCode) {
		return type != null && type.getCode().equals(typeCode);
	}

	/**
	 * The field as read (with its description); null when it was not read.
	 */
	public PbDocumentField obtainField(String code) {
		checkCode(code);
		PbDocumentField fld = fields.get(code);
		if (fld == null) {
			fld = new PbDocumentField(id, fieldsIndexes.get(code), null, dat, null);
		}
		return fld;
	}

	/**
	 * Takes the other copy of the document (read anew); with KeepChanges the values changed here stay.
	 * True when the other copy differs from what was read here: another state or other values of the
	 * fields it read.
	 */
	public Boolean merge(PbDocument other, PbDocumentMergeType mergeType) {
		if (other == null)
			return false;
		if (id != null && other.id != null && !id.equals(other.id))
			throw new WrongParametersException("Нельзя объединить разные документы: %s и %s", id, other.id);
		boolean differs = !Objects.equals(state, other.state);
		for (Map.Entry<String, PbDocumentField> e : other.fields.entrySet()) {
			PbDocumentField mine = fields.get(e.getKey());
			if (mine == null || !sameValue(mine.obtainValue(), e.getValue().obtainValue()))
				differs = true;
		}
		Map<String, Object> kept = new HashMap<>();
		if (mergeType == PbDocumentMergeType.KeepChanges) {
			for (String code : changed)
				kept.put(code, values.get(code));
		}
		id = other.id;
		parentId = other.parentId;
		type = other.type;
		state = other.state;
		dat = other.dat;
		fieldsIndexes = new LinkedHashMap<>(other.fieldsIndexes);
		fields = new LinkedHashMap<>();
		values = new HashMap<>();
		for (PbDocumentField fld : other.fields.values())
			putFetchedField(fld);
		for (Map.Entry<String, Object> e : other.values.entrySet())
			if (!other.fields.containsKey(e.getKey()))
				values.put(e.getKey(), e.getValue());
		changed.clear();
		for (Map.Entry<String, Object> e : kept.entrySet())
			put(e.getKey(), e.getValue());
		return differs;
	}

	public String obtainStringField(String code) {
		Object v = obtainFieldValue(code);
		return v == null ? null : v.toString();
	}

	public String obtainStringFieldValue(String code) {
		return obtainStringField(code);
	}

	public Boolean obtainLogicalField(String code) {
		return (Boolean) obtainFieldValue(code);
	}

	public Integer obtainIntgrField(String code) {
		Object v = obtainFieldValue(code);
		return v == null ? null : ((Number) v).intValue();
	}

	public BigDecimal obtainFltField(String code) {
		return (BigDecimal) obtainFieldValue(code);
	}

	public BigDecimal obtainMoneyField(String code) {
		return (BigDecimal) obtainFieldValue(code);
	}

	public Date obtainDateField(String code) {
		Object v = obtainFieldValue(code);
		return v == null || v instanceof Date ? (Date) v : new Date(((java.util.Date) v).getTime());
	}

	public Timestamp obtainDateTimeField(String code) {
		Object v = obtainFieldValue(code);
		return v == null || v instanceof Timestamp ? (Timestamp) v : new Timestamp(((java.util.Date) v).getTime());
	}

	public Long obtainDictField(String code) {
		return (Long) obtainFieldValue(code);
	}

	public Long obtainPbDocIdField(String code) {
		return (Long) obtainFieldValue(code);
	}

	public Long obtainMultiMediaIdField(String code) {
		return (Long) obtainFieldValue(code);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public PbDocumentType getType() {
		return type;
	}

	public Long getTypD() {
		return type == null ? null : type.getId();
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public Long getStateId() {
		return state == null ? null : state.getId();
	}

	public Date getDat() {
		return dat;
	}

	public void setDat(Date dat) {
		this.dat = dat;
	}

	/**
	 * The fields read, with their values as read.
	 */
	public List<PbDocumentField> getFields() {
		return new ArrayList<>(fields.values());
	}

	public Map<String, PbDocumentFieldDescription> getFieldsIndexes() {
		return fieldsIndexes;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		return obj instanceof PbDocument && id != null && id.equals(((PbDocument) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		return (type == null ? "?" : type.getCode()) + "#" + id;
	}
}
