/*
 * Reads and writes glossary records over JPA for both controller beans. Reads fetch stored
 * Glossary rows, then readRecord copies each one and fills its additional fields with the rows in
 * force at a date, or at the server date when none is given. New and changed field values are
 * written by saveFields, which create and edit call once the record row has an id. Every method
 * that changes rows calls GlossaryCache.clear afterwards. Several overloads call other public
 * methods through this, so in GlossaryControllerBean the cached overrides answer them.
 */
package ru.welvatec;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.GlossAccess;
import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.GlossMetaData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.GlossaryList;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.security.PbPasswordCipher;

/**
 * The logic of the glossary record controllers over JPA. Records handed out are copies: changing
 * one changes nothing stored until create/edit. Every write empties the cache of
 * GlossaryControllerBean.
 */
public abstract class GlossaryControllerLogic implements GlossaryControllerUni {

	static final String UNIT = "PbMainDAO";

	@PersistenceContext(unitName = UNIT)
	protected EntityManager em;

	/**
	 * Null stays null and a java.sql.Date is returned as it is. Any other Date is rewrapped with
	 * the same milliseconds.
	 */
	private static java.sql.Date toSql(Date date) {
		return date == null ? null : date instanceof java.sql.Date ? (java.sql.Date) date : new java.sql.Date(date.getTime());
	}

	private static java.sql.Date orServerDate(Date date) {
		return date == null ? PbSystemData.getServerDate() : toSql(date);
	}

	/**
	 * The first row the query returns is used, and no match gives null instead of throwing.
	 */
	private GlossaryList findListOrNull(String dictCode) {
		List<GlossaryList> lists = em.createQuery("select l from GlossaryList l where l.code = :code", GlossaryList.class)
				.setParameter("code", dictCode).getResultList();
		return lists.isEmpty() ? null : lists.get(0);
	}

	protected GlossaryList findList(String dictCode) {
		GlossaryList list = findListOrNull(dictCode);
		if (list == null)
			throw new ItemNotExistException("Не найден справочник %s", dictCode);
		return list;
	}

	/**
	 * An unknown field code for the dictionary throws here rather than creating a value.
	 */
	private GlossMetaData findMeta(Long dictId, String fieldCode) {
		List<GlossMetaData> meta = em
				.createQuery("select m from GlossMetaData m where m.dictId = :dictId and m.fieldCode = :code", GlossMetaData.class)
				.setParameter("dictId", dictId).setParameter("code", fieldCode).getResultList();
		if (meta.isEmpty())
			throw new WrongParametersException("В справочнике %s нет поля %s", dictId, fieldCode);
		return meta.get(0);
	}

	/**
	 * Builds a new field object from every value getter, then carries over the id and metadata, so
	 * setting values on the copy does not change the managed row.
	 */
	static GlossAddFields copy(GlossAddFields f) {
		GlossAddFields c = new GlossAddFields(f.getDat(), f.getDatevalue(), f.getMetaDataId(), f.getFlt(), f.getGlossaryId(),
				f.getIntgr(), f.getLogical(), f.getMoney(), f.getString(), f.getLongString(), f.getOtherDictReference());
		c.setId(f.getId());
		c.setMetaData(f.getMetaData());
		return c;
	}

	private static boolean isPassword(GlossMetaData meta) {
		return GlossaryAddFieldTypes.PASSWORD.getCode().equals(meta.getType());
	}

	/** A copy of the stored value, a Password value decrypted. */
	private static GlossAddFields readField(GlossAddFields row) {
		GlossAddFields c = copy(row);
		if (isPassword(c.getMetaData()) && c.getString() != null)
			c.setString(PbPasswordCipher.decrypt(c.getString(), PbPasswordCipher.obtainMasterPassword()));
		return c;
	}

	/**
	 * A detached copy of the record with the values of its additional fields in force at the date
	 * (Password values decrypted).
	 */
	protected Glossary readRecord(Glossary stored, Date date) {
		Glossary rec = new Glossary(stored);
		// Field values come from the given date or, when that is null, the server date, not from
		// the record's own begin date.
		fillFields(rec, orServerDate(date));
		return rec;
	}

	private void fillFields(Glossary rec, java.sql.Date date) {
		Map<String, GlossAddFields> fields = new LinkedHashMap<>();
		if (rec.getId() != null) {
			// Rows come oldest first (by date, then id) and are put into the map by field code, so
			// a later row replaces an earlier one. For rows dated day 1 and day 10, a read at day
			// 5 gets day 1's value and a read at day 12 gets day 10's.
			List<GlossAddFields> rows = em.createQuery(
					"select f from GlossAddFields f where f.glossaryId = :id and f.dat <= :dat order by f.dat, f.id",
					GlossAddFields.class).setParameter("id", rec.getId()).setParameter("dat", date).getResultList();
			for (GlossAddFields row : rows) {
				GlossAddFields c = readField(row);
				fields.put(c.getMetaData().getFieldCode(), c);
			}
		}
		rec.setMapAddFields(fields);
	}

	@Override
	public Glossary find(Long id) {
		return find(id, null);
	}

	@Override
	public Glossary find(Long id, Date date) {
		if (id == null)
			throw new WrongParametersException("Не передан идентификатор записи справочника");
		Glossary stored = em.find(Glossary.class, id);
		if (stored == null)
			throw new ItemNotExistException("Не найдена запись справочника с id = %s", id);
		return readRecord(stored, date);
	}

	@Override
	public Glossary find(String dictCode, String code) {
		Glossary rec = findOrNull(dictCode, code);
		if (rec == null)
			throw new ItemNotExistException("Не найдена запись %s справочника %s", code, dictCode);
		return rec;
	}

	@Override
	public Glossary findOrNull(String dictCode, String code) {
		GlossaryList list = findListOrNull(dictCode);
		// An unknown dictionary gives null. The dated overload is called through this, so in
		// GlossaryControllerBean the cache answers.
		return list == null ? null : findOrNull(list.getId(), code, null);
	}

	@Override
	public Glossary findOrNull(Long dictId, String code, Date date) {
		// With several matches, the first returned row is used.
		List<Glossary> recs = em.createQuery("select g from Glossary g where g.dictId = :dictId and g.code = :code", Glossary.class)
				.setParameter("dictId", dictId).setParameter("code", code).getResultList();
		return recs.isEmpty() ? null : readRecord(recs.get(0), date);
	}

	private List<Glossary> read(List<Glossary> stored, Date date) {
		List<Glossary> ret = new ArrayList<>(stored.size());
		for (Glossary g : stored)
			ret.add(readRecord(g, date));
		return ret;
	}

	@Override
	public List<Glossary> findAll(Long dictId, Date date) {
		return read(em.createQuery("select g from Glossary g where g.dictId = :dictId order by g.id", Glossary.class)
				.setParameter("dictId", dictId).getResultList(), date);
	}

	@Override
	public List<Glossary> findAll(String dictCode, Date date) {
		return findAll(findList(dictCode).getId(), date);
	}

	@Override
	public List<Glossary> findAll(String dictCode) {
		return findAll(dictCode, null);
	}

	@Override
	public List<Glossary> findAll(String dictCode, Date date, Map<String, Set> fldEquals, Set<Long> excludeIds,
			boolean onlyActive) {
		// Filtering happens in memory after the dated list is read, so the date also fixes the
		// field values compared below.
		List<Glossary> all = onlyActive ? findAllActive(dictCode, date) : findAll(dictCode, date);
		List<Glossary> ret = new ArrayList<>();
		for (Glossary g : all) {
			if (excludeIds != null && excludeIds.contains(g.getId()))
				continue;
			boolean match = true;
			if (fldEquals != null) {
				for (Map.Entry<String, Set> e : fldEquals.entrySet()) {
					// Each entry with a non-null set must contain the record's value of that
					// field, and a null set places no condition. With a filter of STATUS to {A,
					// B}, a record whose STATUS is C is dropped.
					if (e.getValue() != null && !e.getValue().contains(g.obtainAddFieldValue(e.getKey()))) {
						match = false;
						break;
					}
				}
			}
			if (match)
				ret.add(g);
		}
		return ret;
	}

	@Override
	public List<Glossary> findAllActive(Long dictId, Date date) {
		// One date serves both the validity test and the field values.
		java.sql.Date dat = orServerDate(date);
		// The begin date is inclusive and the end date exclusive, so a record ending on the read
		// date is already inactive. Null bounds are open.
		return read(em.createQuery(
				"select g from Glossary g where g.dictId = :dictId and (g.dateBegin is null or g.dateBegin <= :dat)"
						+ " and (g.dateEnd is null or g.dateEnd > :dat) order by g.id",
				Glossary.class).setParameter("dictId", dictId).setParameter("dat", dat).getResultList(), dat);
	}

	@Override
	public List<Glossary> findAllActive(String dictCode, Date date) {
		return findAllActive(findList(dictCode).getId(), date);
	}

	@Override
	public List<Glossary> findAllActive(String dictCode) {
		return findAllActive(dictCode, null);
	}

	@Override
	public Glossary create(Glossary glossary, Date date) {
		if (glossary.getId() != null)
			throw new WrongParametersException("Запись справочника уже сохранена: id = %s", glossary.getId());
		// Codes are unique within a dictionary, and a duplicate throws before anything is written.
		if (!em.createQuery("select g.id from Glossary g where g.dictId = :dictId and g.code = :code", Long.class)
				.setParameter("dictId", glossary.getDictId()).setParameter("code", glossary.getCode()).getResultList().isEmpty())
			throw new BusinessLogicException("Запись с кодом %s уже есть в справочнике", glossary.getCode());
		// The new row is built from code, dictionary, description and visible value only.
		Glossary stored = new Glossary(glossary.getCode(), glossary.getDictId(), glossary.getDescription(),
				glossary.getVisibleValue());
		// Without a date the record begins at DATE_IN_PAST, while saveFields below still dates
		// chronical values at the server date.
		stored.setDateBegin(date == null ? GlossaryDAO.DATE_IN_PAST : toSql(date));
		em.persist(stored);
		// Flushing makes the insert run so the generated id is known. The caller's object takes
		// that id because saveFields writes rows under glossary.getId().
		em.flush();
		glossary.setId(stored.getId());
		glossary.setDateBegin(stored.getDateBegin());
		saveFields(glossary, date);
		GlossaryCache.clear();
		return readRecord(stored, date == null ? null : date);
	}

	@Override
	public Glossary createIfAbsent(Glossary glossary, Date date) {
		// An existing record with the same dictionary and code is returned unchanged, and the
		// given field values are then not saved.
		Glossary existing = findOrNull(glossary.getDictId(), glossary.getCode(), date);
		return existing != null ? existing : create(glossary, date);
	}

	@Override
	public Glossary edit(Glossary glossary, Date date) {
		// A missing or unknown id throws. The stored entity is managed, so the setters below are
		// written by the flush in saveFields, and the begin date stays as stored.
		Glossary stored = glossary.getId() == null ? null : em.find(Glossary.class, glossary.getId());
		if (stored == null)
			throw new ItemNotExistException("Не найдена запись справочника с id = %s", glossary.getId());
		stored.setCode(glossary.getCode());
		stored.setDescription(glossary.getDescription());
		stored.setVisibleValue(glossary.getVisibleValue());
		stored.setDateEnd(glossary.getDateEnd());
		saveFields(glossary, date);
		GlossaryCache.clear();
		return readRecord(stored, date);
	}

	/**
	 * Stores the record's additional field values: a chronical field's value as valid from the date
	 * (the server date when null), added only when it differs from the value then in force; other
	 * fields keep one value.
	 */
	private void saveFields(Glossary glossary, Date date) {
		java.sql.Date valueDate = orServerDate(date);
		for (GlossAddFields fld : glossary.getMapAddFields().values()) {
			GlossMetaData meta = fld.getMetaData() != null ? fld.getMetaData() : em.find(GlossMetaData.class, fld.getMetaDataId());
			Object value = fld.obtainValue();
			if (isPassword(meta) && value != null)
				value = PbPasswordCipher.encrypt(value.toString(), PbPasswordCipher.obtainMasterPassword());
			boolean chronical = Boolean.TRUE.equals(meta.getChronical());
			List<GlossAddFields> rows = em.createQuery(
					"select f from GlossAddFields f where f.glossaryId = :id and f.metaDataId = :meta order by f.dat, f.id",
					GlossAddFields.class).setParameter("id", glossary.getId()).setParameter("meta", meta.getId()).getResultList();
			GlossAddFields target = null;
			GlossAddFields inForce = null;
			// For a non-chronical field, target ends as the last row of all; for a chronical
			// field, it is the last row dated exactly the value date. inForce is the last row
			// dated on or before that date.
			for (GlossAddFields row : rows) {
				if (!chronical || row.getDat().equals(valueDate))
					target = row;
				if (!row.getDat().after(valueDate))
					inForce = row;
			}
			if (target == null) {
				// Skips a new chronical row whose value equals the one already in force. With 5
				// stored at day 1, saving 5 at day 10 adds nothing, while saving 7 adds a day 10
				// row. Password fields skip this test.
				if (chronical && inForce != null && !isPassword(meta) && Objects.equals(normalize(inForce.obtainValue()), normalize(value)))
					continue;
				// A null value for a field that never had a row stores nothing.
				if (value == null && rows.isEmpty())
					continue;
				target = new GlossAddFields();
				target.setGlossaryId(glossary.getId());
				target.setMetaData(meta);
				target.setDat(chronical ? valueDate : GlossaryDAO.DATE_IN_PAST);
				target.putValue(value);
				em.persist(target);
			} else {
				target.setMetaData(meta);
				target.putValue(value);
			}
		}
		em.flush();
	}

	/**
	 * BigDecimal.equals counts the scale, so 1.50 and 1.5 differ until trailing zeros are
	 * stripped. Other values compare as they are.
	 */
	private static Object normalize(Object value) {
		return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros() : value;
	}

	@Override
	public void remove(Glossary glossary) {
		Glossary stored = glossary.getId() == null ? null : em.find(Glossary.class, glossary.getId());
		if (stored == null)
			throw new ItemNotExistException("Не найдена запись справочника с id = %s", glossary.getId());
		// Field and access rows go by bulk delete before the record is removed, and bulk deletes
		// bypass the persistence context.
		em.createQuery("delete from GlossAddFields f where f.glossaryId = :id").setParameter("id", stored.getId()).executeUpdate();
		em.createQuery("delete from GlossAccess a where a.glossId = :id").setParameter("id", stored.getId()).executeUpdate();
		em.remove(stored);
		em.flush();
		GlossaryCache.clear();
	}

	@Override
	public void removeFieldsAfter(Glossary glossary, Date date) {
		// Only rows dated strictly after the date are deleted, so the value in force on that day
		// stays.
		em.createQuery("delete from GlossAddFields f where f.glossaryId = :id and f.dat > :dat").setParameter("id", glossary.getId())
				.setParameter("dat", toSql(date)).executeUpdate();
		GlossaryCache.clear();
	}

	@Override
	public void putAddFieldValue(Glossary glossary, String fieldCode, Object value) {
		// Changes only the in-memory record. Nothing is stored until create or edit passes it to
		// saveFields, which dates rows itself and ignores the date set here.
		GlossAddFields fld = glossary.obtainAddField(fieldCode);
		if (fld == null) {
			GlossMetaData meta = findMeta(glossary.getDictId(), fieldCode);
			fld = new GlossAddFields();
			fld.setMetaData(meta);
			fld.setGlossaryId(glossary.getId());
			fld.setDat(glossary.getDateBegin() == null ? GlossaryDAO.DATE_IN_PAST : glossary.getDateBegin());
			glossary.putAddField(fieldCode, fld);
		}
		fld.putValue(value);
	}

	@Override
	public Object obtainAddFieldValueOrNull(String dictCode, String recordCode, String fieldCode) {
		Glossary rec = findOrNull(dictCode, recordCode);
		return rec == null ? null : rec.obtainAddFieldValue(fieldCode);
	}

	@Override
	public List<GlossAddFields> obtainAllFields(Glossary glossary) {
		List<GlossAddFields> ret = new ArrayList<>();
		// Returns the full history: every row of every field at all dates, grouped by field,
		// oldest first, with passwords decrypted.
		for (GlossAddFields f : em.createQuery("select f from GlossAddFields f where f.glossaryId = :id order by f.metaDataId, f.dat",
				GlossAddFields.class).setParameter("id", glossary.getId()).getResultList())
			ret.add(readField(f));
		return ret;
	}

	@Override
	public Glossary obtainFields(Glossary glossary, Date date) {
		// Replaces the map on the passed object itself instead of returning a copy.
		fillFields(glossary, orServerDate(date));
		return glossary;
	}

	@Override
	public String obtainGeneralOptionVal(String code) {
		Object value = obtainAddFieldValueOrNull("GENERALOPTIONS", code, "OPTIONVALUE");
		return value == null ? null : value.toString();
	}

	@Override
	public Boolean obtainGeneralOptionBooleanVal(String code) {
		// Only "true", in any case, gives true; a missing option gives false, not null.
		return "true".equalsIgnoreCase(obtainGeneralOptionVal(code));
	}

	@Override
	public java.sql.Date obtainGeneralOptionDateVal(String code) {
		return obtainGeneralOptionDateVal(code, null);
	}

	@Override
	public java.sql.Date obtainGeneralOptionDateVal(String code, Date defaultValue) {
		String value = obtainGeneralOptionVal(code);
		if (PbUtils.isStringEmpty(value))
			return toSql(defaultValue);
		try {
			// Trimmed text is parsed with the pattern dd.MM.yyyy, and unparseable text throws
			// BusinessLogicException with the parse error attached.
			return new java.sql.Date(new SimpleDateFormat("dd.MM.yyyy").parse(value.trim()).getTime());
		} catch (ParseException e) {
			throw new BusinessLogicException("Значение опции " + code + " не является датой: " + value, e);
		}
	}

	@Override
	public List<String> findAllRolesHavingAccess(Long glossId) {
		return em.createQuery("select a.roleCode from GlossAccess a where a.glossId = :id order by a.roleCode", String.class)
				.setParameter("id", glossId).getResultList();
	}

	@Override
	public void updateAccess(Long glossId, Set<String> roles) {
		// Replaces the record's access list. All existing rows are deleted first, so an empty set
		// leaves the record with no roles.
		em.createQuery("delete from GlossAccess a where a.glossId = :id").setParameter("id", glossId).executeUpdate();
		for (String role : roles)
			em.persist(new GlossAccess(glossId, role));
		em.flush();
		GlossaryCache.clear();
	}

	@Override
	public boolean isAccessTableEmpty() {
		return em.createQuery("select count(a) from GlossAccess a", Long.class).getSingleResult() == 0;
	}

	@Override
	public void reEncryptAllPasswords(String oldMasterPassword, String newMasterPassword) {
		// An empty new password is rejected before any row is read or changed.
		if (PbUtils.isStringEmpty(newMasterPassword))
			throw new ru.welvatec.security.PbSecurityException("Новый мастер-пароль не задан");
		List<GlossAddFields> rows = em.createQuery("select f from GlossAddFields f where f.metaData.type = :type",
				GlossAddFields.class).setParameter("type", GlossaryAddFieldTypes.PASSWORD.getCode()).getResultList();
		Map<GlossAddFields, String> plain = new HashMap<>();
		// Every Password row is decrypted with the old password before any is re-encrypted, so if
		// decryption throws, it does so before any row is changed.
		for (GlossAddFields row : rows)
			plain.put(row, PbPasswordCipher.decrypt(row.getString(), oldMasterPassword));
		for (Map.Entry<GlossAddFields, String> e : plain.entrySet())
			e.getKey().setString(PbPasswordCipher.encrypt(e.getValue(), newMasterPassword));
		em.flush();
		GlossaryCache.clear();
	}
}
