package ru.welvatec;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;

import javax.ejb.Local;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.enums.DocDateSearchType;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentTreeSettings;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.findDoc.FindDocPars;
import ru.welvatec.findDoc.FindDocQuery;

/**
 * Documents: reading (with the current user's read access checked unless the method says
 * otherwise), searching, new documents, field values, their history, the state log and the files
 * attached. Field lists may be given as field codes or as field descriptions; an empty list reads
 * no field. Documents are saved by PbDocumentWorkFlowWeb.moveState.
 */
@Local
public interface PbDocumentController {

	/** The document with every field; ItemNotExistException when absent or not readable. */
	PbDocument find(Long id);

	/** The document with the given fields (codes or descriptions). */
	PbDocument find(Long id, List<?> fields);

	PbDocument find(String[] fieldCodes, Long id);

	/** As find(fieldCodes, id); with checkAccess false the read access is not checked. */
	PbDocument find(String[] fieldCodes, Long id, boolean checkAccess);

	/** The readable documents among the ids, with the given fields. */
	List<PbDocument> find(Collection<Long> ids, List<?> fields);

	List<PbDocument> find(String[] fieldCodes, Collection<Long> ids);

	/** Starts a fluent search of the documents of the type. */
	FindDocPars find(String typeCode);

	/** Runs a search. */
	List<PbDocument> findByQuery(FindDocQuery query);

	/** Runs a search in a transaction of its own. */
	List<PbDocument> findByQueryInNewTransaction(FindDocQuery query);

	PbDocument findNoAccessCheck(Long id, List<?> fields);

	PbDocument findNoAccessCheck(String[] fieldCodes, Long id);

	PbDocumentType findTypeOfDocument(Long id);

	/** The readable documents of the type, head only. */
	List<PbDocument> findAll(Long typD);

	/** The readable documents of the type dated on the date, with every field. */
	List<PbDocument> findAll(String typeCode, Date dat);

	List<PbDocument> findAll(Long typD, Long parentId, List<?> fields, Set<String> includeStateCodes,
			Set<String> excludeStateCodes);

	/**
	 * Documents of the type whose fields have one of the values of fldEquals (field code to values)
	 * and none of fldNotEquals, in the included states and not in the excluded ones.
	 * firstSearchField is the field whose condition is the most selective.
	 */
	List<PbDocument> findAll(Long typD, Long parentId, Map<String, Set> fldEquals, Map<String, Set> fldNotEquals,
			Set<Long> includeStateIds, Set<Long> excludeStateIds, String firstSearchField, List<?> fields);

	List<PbDocument> findAllNoAccessCheck(Long typD, Long parentId, Map<String, Set> fldEquals,
			Map<String, Set> fldNotEquals, Set<Long> includeStateIds, Set<Long> excludeStateIds,
			Set<String> excludeStateCodes, List<?> fields);

	/**
	 * Documents of the type: of the parent (any when null), among the ids (any when null), with a
	 * value in each of the fieldsNotNull, matching fldEquals and not fldNotEquals, in the included
	 * states (codes) and not the excluded ones, read with every field or with fieldsToRead.
	 */
	List<PbDocument> findAll(String typeCode, Long parentId, boolean checkAccess, Collection<Long> ids,
			String[] fieldsNotNull, Map<String, Set> fldEquals, Map<String, Set> fldNotEquals, Object[] includeStateCodes,
			String[] excludeStateCodes, Boolean readAllFields, String firstSearchField, String[] fieldsToRead);

	/** Children of the type (id) of the parent (a document or its id), with the fields (every field when null). */
	List<PbDocument> findChildren(PbDocument parent, List<?> fields, Long typD, Set<Long> includeStateIds,
			Set<Long> excludeStateIds, boolean checkAccess, boolean readAllFields);

	List<PbDocument> findChildren(Long parentId, List<?> fields, Long typD, Set<Long> includeStateIds,
			Set<Long> excludeStateIds, boolean checkAccess, boolean readAllFields);

	/**
	 * Children of the type (code), dated from..to (any when null), with the fields (every field when none is named); with LASTANY only the last one.
	 */
	List<PbDocument> findChildren(Long parentId, String[] fieldCodes, String typeCode, String[] includeStateCodes,
			String[] excludeStateCodes, boolean checkAccess, boolean readAllFields, Date from, Date to,
			DocDateSearchType dateSearchType);

	/** Adds the value to the set of the field in the map (made when null); returns the map. */
	Map<String, Set> formFldSearchMap(String fieldCode, Object value, Map<String, Set> fldEquals);

	/**
	 * A new, unsaved document of the type under the parent, dated dat (the server date when null),
	 * with every field empty except the given values.
	 */
	PbDocument initiate(String typeCode, Long parentId, Map<String, Object> values);

	PbDocument initiate(String typeCode, Long parentId, Map<String, Object> values, Date dat);

	/** Reads every field of the document into it, but those put and not saved yet. */
	PbDocument obtainFields(PbDocument doc);

	PbDocument obtainFields(PbDocument doc, List<?> fields);

	PbDocument obtainFields(PbDocument doc, String... fieldCodes);

	/** Reads the fields (every field when null) into each document. */
	List<PbDocument> obtainFields(List<PbDocument> docs, List<?> fields);

	/** Puts the value, converted to the field's type, into the document (saved by moveState). */
	void putFieldValue(PbDocument doc, String fieldCode, Object value);

	/** The value as text, by the field type code. */
	String convertValToString(Object value, String fieldType);

	/** The field's value as shown to the user (a glossary value's visible value...). */
	String obtainFieldVisibleValue(PbDocument doc, String fieldCode, Date date);

	String obtainFieldVisibleValue(PbDocumentField field, Date date);

	String obtainOriginalFieldVisibleValue(PbDocument doc, String fieldCode);

	/** Every stored value of the field, by the time it was set. */
	NavigableMap<Timestamp, PbDocumentField> obtainFieldChangeHistory(PbDocument doc, String fieldCode);

	MultiMedia createMultiMedia(SerialBlob data, Long parentId, String contentType, String fileName);

	MultiMedia findMultiMedia(Long id);

	void removeMultiMedia(MultiMedia multiMedia);

	Object obtainMultiMediaFieldValue(Long id, MultiMedia.Field field);

	/** The state log of the document, latest first. */
	List<PbDocumentLog> obtainLog(Long docId);

	/** The moves into the state (any when null) from the state (any when null); latest first unless ascending. */
	List<PbDocumentLog> obtainLog(Long docId, Long stateFromId, Long stateToId, boolean ascending);

	/** The move from one state (any when null) to the other: the last one or the first one. */
	PbDocumentLog obtainLogRecord(Long docId, String stateFromCode, String stateToCode, boolean last);

	Map<Long, List<PbDocumentLog>> obtainLogs(Collection<Long> docIds, String stateFromCode, String stateToCode,
			boolean ascending);

	/** When the document last moved from one state (any when null) to the other; null if never. */
	Timestamp obtainActionTime(Long docId, String stateFromCode, String stateToCode);

	Timestamp obtainActionTime(Long docId, String stateFromCode, String stateToCode, boolean last);

	/** Who last moved the document from one state to the other; null if nobody. */
	Long obtainActionUserId(Long docId, String stateFromCode, String stateToCode);

	/** The state the document was in before its current one; null when none. */
	String obtainPreviousStateCode(PbDocument doc);

	/**
	 * The readable children of the document (of the type when given), by type: at most one batch
	 * plus one of each type, from the newest (or oldest) on, before (or after) the limit id.
	 */
	Map<Long, Collection<PbDocument>> findChildrenForDocumentTree(PbDocument doc, PbDocumentTreeSettings settings,
			Map<Long, Set<State>> readableStates);

	Map<Long, Collection<PbDocument>> findChildrenForDocumentTree(PbDocument doc, PbDocumentTreeSettings settings,
			Map<Long, Set<State>> readableStates, Long typD, Long limitId);

	/** As findChildrenForDocumentTree, the readable documents whose document fields refer to it. */
	Map<Long, Collection<PbDocument>> findReferencingForDocumentTree(PbDocument doc, PbDocumentTreeSettings settings,
			Map<Long, Set<State>> readableStates);

	Map<Long, Collection<PbDocument>> findReferencingForDocumentTree(PbDocument doc, PbDocumentTreeSettings settings,
			Map<Long, Set<State>> readableStates, Long typD, Long limitId);

	/** The readable documents that the document's own document fields refer to, by type. */
	Map<Long, Collection<PbDocument>> findConnectedForDocumentTree(PbDocument doc, Map<Long, Set<State>> readableStates);

	/** Who created the document. */
	Long obtainDocCreatotUserId(PbDocument doc);

}
