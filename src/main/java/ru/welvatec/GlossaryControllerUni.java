package ru.welvatec;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.welvatec.entity.GlossAddFields;
import ru.welvatec.entity.Glossary;

/**
 * Glossary records: look-up by id or by glossary and code, with the additional field values in
 * force at a date (null date = the server's business date), writes, general options and the roles
 * that may use a record.
 */
public interface GlossaryControllerUni {

	/** The record with its values at the server date; ItemNotExistException when absent. */
	Glossary find(Long id);

	/** The record with its values at the date; ItemNotExistException when absent. */
	Glossary find(Long id, Date date);

	/** The record of the glossary with the code; ItemNotExistException when absent. */
	Glossary find(String dictCode, String code);

	Glossary findOrNull(String dictCode, String code);

	Glossary findOrNull(Long dictId, String code, Date date);

	/** Every record of the glossary, with the values at the date. */
	List<Glossary> findAll(Long dictId, Date date);

	List<Glossary> findAll(String dictCode, Date date);

	List<Glossary> findAll(String dictCode);

	/**
	 * The records of the glossary whose additional fields have one of the given values (field code
	 * to set of values), optionally only those active at the date.
	 */
	List<Glossary> findAll(String dictCode, Date date, Map<String, Set> fldEquals, Set<Long> excludeIds,
			boolean onlyActive);

	/** The records active at the date (begun on or before it, not ended by it). */
	List<Glossary> findAllActive(Long dictId, Date date);

	List<Glossary> findAllActive(String dictCode, Date date);

	List<Glossary> findAllActive(String dictCode);

	/** Stores a new record active from the date, with its additional field values valid from it. */
	Glossary create(Glossary glossary, Date date);

	/** The stored record of the glossary with the code, or the new one stored. */
	Glossary createIfAbsent(Glossary glossary, Date date);

	/** Stores the record (its end date too) and its additional field values as valid from the date. */
	Glossary edit(Glossary glossary, Date date);

	void remove(Glossary glossary);

	/** Drops the values of the record's additional fields that are valid from a day after the date. */
	void removeFieldsAfter(Glossary glossary, Date date);

	/**
	 * Sets the additional field's value in the record (not stored until create/edit).
	 */
	void putAddFieldValue(Glossary glossary, String fieldCode, Object value);

	/** The value of the record's additional field; null when the record or value is absent. */
	Object obtainAddFieldValueOrNull(String dictCode, String recordCode, String fieldCode);

	/** Every stored value of every additional field of the record (all dates). */
	List<GlossAddFields> obtainAllFields(Glossary glossary);

	/** Fills the record's additional field values in force at the date. */
	Glossary obtainFields(Glossary glossary, Date date);

	/** The OPTIONVALUE of the GENERALOPTIONS record with the code; null when there is none. */
	String obtainGeneralOptionVal(String code);

	/** True only when the option's value is "true". */
	Boolean obtainGeneralOptionBooleanVal(String code);

	/** The option's value as a dd.MM.yyyy date; null when not set. */
	java.sql.Date obtainGeneralOptionDateVal(String code);

	java.sql.Date obtainGeneralOptionDateVal(String code, Date defaultValue);

	/** Codes of the roles that may use the record. */
	List<String> findAllRolesHavingAccess(Long glossId);

	void updateAccess(Long glossId, Set<String> roles);

	/** True while no record has any role access set (every record is then open to everybody). */
	boolean isAccessTableEmpty();

	/** Encrypts every Password field value again with the new master password. */
	void reEncryptAllPasswords(String oldMasterPassword, String newMasterPassword);
}
