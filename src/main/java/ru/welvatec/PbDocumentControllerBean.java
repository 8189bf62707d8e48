/*
 * Stateless EJB that stores and reads documents through JPA: a head entity, field values kept as a
 * history of rows, and a log of state changes. Most list searches build a FindDocQuery and pass it
 * to findByQuery. findByQuery turns each condition into JPQL, keeps the documents whose state the
 * user may access, builds heads with head() and fills values with readFields. A field's current
 * value is its row with the highest id, both in readFields and in the search subqueries, and any
 * change to that rule must be made in both places. Heads made in one call share a map of field
 * descriptions by type, so each type's descriptions are read once per call.
 */
package ru.welvatec;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.sql.rowset.serial.SerialBlob;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.enums.DocDateSearchType;
import ru.welvatec.PbDocument.TemporalEntity.PbDocumentTreeSettings;
import ru.welvatec.PbSystem.GeneralSystemLogic;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.entity.PbDocumentEntity;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentLog;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.enums.DocSensitivity;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.findDoc.FindDocPars;
import ru.welvatec.findDoc.FindDocQuery;
import ru.welvatec.findDoc.FindDocQuery.Condition;
import ru.welvatec.findDoc.FindDocQuery.Op;
import ru.welvatec.findDoc.FindDocQuery.Target;
import ru.welvatec.system01.PbMainSingleton;

/**
 * Documents over JPA: heads in PBDOCUMENT, field values (with their history) in PBDOCUMENTFIELD,
 * state moves in PBDOCUMENTLOG. A field's value is its latest row.
 */
@Stateless(name = "PbDocumentController")
public class PbDocumentControllerBean implements PbDocumentController {

	/**
	 * Every em.find and JPQL query in the bean goes through this persistence context.
	 */
	@PersistenceContext(unitName = GlossaryControllerLogic.UNIT)
	private EntityManager em;

	/**
	 * Used only by self() to get the bean's business proxy.
	 */
	@Resource
	private SessionContext sessionContext;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private LogDAO ejbLogDAO;

	@EJB
	private GeneralSystemLogic ejbGeneralSystemLogic;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	// ---------------------------------------------------------------- reading

	private PbDocumentController self() {
		// Calls made through the proxy pass through the container, so transaction attributes apply
		// to them. When no context was injected, the bean itself is returned.
		return sessionContext == null ? this : sessionContext.getBusinessObject(PbDocumentController.class);
	}

	/**
	 * Uses a fresh description map, so this head reads its type's field descriptions on its own.
	 */
	private PbDocument head(PbDocumentEntity e) {
		return head(e, new HashMap<>());
	}

	/** The document's head; the field descriptions of its type are read once for all the heads made with the map. */
	private PbDocument head(PbDocumentEntity e, Map<Long, List<PbDocumentFieldDescription>> fieldsByType) {
		PbDocumentType type = em.find(PbDocumentType.class, e.getTypD());
		State state = em.find(State.class, e.getStateId());
		// computeIfAbsent calls findAllFields only for a type id not yet in the map, so a list of
		// 100 heads of two types reads descriptions twice.
		return new PbDocument(e.getId(), e.getParentId(), type, state, e.getDat(),
				fieldsByType.computeIfAbsent(e.getTypD(), ejbDocType::findAllFields));
	}

	private PbDocumentEntity entity(Long id) {
		// A null id and an id with no row both end in ItemNotExistException.
		PbDocumentEntity e = id == null ? null : em.find(PbDocumentEntity.class, id);
		if (e == null)
			throw new ItemNotExistException("Не найден документ с id = %s", id);
		return e;
	}

	private PbDocument read(Long id, List<?> fields, boolean checkAccess) {
		PbDocumentEntity e = entity(id);
		// A document the user may not access raises the same exception type as a missing one. With
		// checkAccess false, both this test and the read log are skipped.
		if (checkAccess && !ejbDocType.hasStateAccess(e.getStateId()))
			throw new ItemNotExistException("Нет доступа к документу с id = %s", id);
		PbDocument doc = head(e);
		// A null field list reads every field of the type.
		readFields(Collections.singletonList(doc), codes(doc, fields));
		if (checkAccess)
			logRead(doc);
		return doc;
	}

	/**
	 * A user's read of a document of a sensitive type goes to the read log while the log is on, with the
	 * stack trace of the read for the users an administrator named.
	 */
	private void logRead(PbDocument doc) {
		// Only types marked SENSITIVE are logged, and only while the system read log is switched
		// on.
		if (doc.getType().getSensitivity() != DocSensitivity.SENSITIVE || !ejbGeneralSystemLogic.getReadLogOn())
			return;
		// Whether a stack trace is stored depends on the current user's code, looked up by the
		// singleton.
		ejbLogDAO.create(ejbMainSingleton.obtainCurrentUserId(), doc.getId(),
				ejbMainSingleton.isUserToLogReadStackTrace(ejbMainSingleton.obtainCurrentUserCode()), doc.getTypD());
	}

	/** The codes of the listed fields (codes or descriptions); every field when null. */
	private static List<String> codes(PbDocument doc, List<?> fields) {
		// With null, the codes come from the type's field index, which means every field.
		if (fields == null)
			return new ArrayList<>(doc.getFieldsIndexes().keySet());
		List<String> codes = new ArrayList<>();
		// Descriptions give their field code, other non-null elements give toString(), and null
		// elements are skipped.
		for (Object f : fields) {
			if (f instanceof PbDocumentFieldDescription)
				codes.add(((PbDocumentFieldDescription) f).getFieldCode());
			else if (f != null)
				codes.add(f.toString());
		}
		return codes;
	}

	/**
	 * Reads the latest value of each listed field of the documents (all of one type or of several).
	 */
	private void readFields(List<PbDocument> docs, List<String> fieldCodes) {
		// With no documents or no codes, no query is run.
		if (docs.isEmpty() || fieldCodes.isEmpty())
			return;
		Map<Long, PbDocument> byId = new HashMap<>();
		Set<Long> metaIds = new HashSet<>();
		for (PbDocument doc : docs) {
			byId.put(doc.getId(), doc);
			for (String code : fieldCodes) {
				PbDocumentFieldDescription d = doc.getFieldsIndexes().get(code);
				// An unknown code throws before any query, so no document is changed half way.
				if (d == null)
					throw new WrongParametersException("Поле %s не определено для документа типа %s", code, doc.getType().getCode());
				// metaIds is the union over all documents, so documents of several types are read
				// by the same queries.
				metaIds.add(d.getId());
			}
		}
		Map<Long, Map<Long, PbDocumentField>> latest = new HashMap<>();
		List<Long> ids = new ArrayList<>(byId.keySet());
		// Document ids go in chunks of 500. For 1203 ids the chunks are 0–499, 500–999 and
		// 1000–1202.
		for (int from = 0; from < ids.size(); from += 500) {
			List<Long> part = ids.subList(from, Math.min(from + 500, ids.size()));
			for (PbDocumentField f : em.createQuery(
					"select f from PbDocumentField f where f.docId in :ids and f.metaDataId in :metas order by f.id",
					PbDocumentField.class).setParameter("ids", part).setParameter("metas", metaIds).getResultList()) {
				// Rows arrive in ascending id order, so a later row of the same document and field
				// overwrites an earlier one and the highest id is kept. A copy goes into the
				// document, not the entity the query returned.
				latest.computeIfAbsent(f.getDocId(), k -> new HashMap<>()).put(f.getMetaDataId(), copy(f));
			}
		}
		for (PbDocument doc : docs) {
			Map<Long, PbDocumentField> values = latest.getOrDefault(doc.getId(), Collections.emptyMap());
			for (String code : fieldCodes) {
				// a value put and not saved yet stays (a card reading its document again keeps what the user typed)
				if (doc.isFieldChanged(code))
					continue;
				PbDocumentFieldDescription d = doc.getFieldsIndexes().get(code);
				PbDocumentField f = values.get(d.getId());
				// A field with no row gets an empty field dated with the document's date and with
				// a null time.
				doc.putFetchedField(f != null ? f : new PbDocumentField(doc.getId(), d, null, doc.getDat(), null));
			}
		}
	}

	/**
	 * Builds a new, unmanaged field that carries the row's id and value.
	 */
	private static PbDocumentField copy(PbDocumentField f) {
		PbDocumentField c = new PbDocumentField(f.getDocId(), f.getMetaData(), f.getTime(), f.getDat(), f.getChangerId());
		c.setId(f.getId());
		c.putValue(f.obtainValue());
		return c;
	}

	@Override
	public PbDocument find(Long id) {
		return read(id, null, true);
	}

	@Override
	public PbDocument find(Long id, List<?> fields) {
		return read(id, fields, true);
	}

	@Override
	public PbDocument find(String[] fieldCodes, Long id) {
		// A null array means every field.
		return read(id, fieldCodes == null ? null : Arrays.asList(fieldCodes), true);
	}

	@Override
	public PbDocument find(String[] fieldCodes, Long id, boolean checkAccess) {
		// With checkAccess false, this neither tests state access nor writes the read log.
		return read(id, fieldCodes == null ? null : Arrays.asList(fieldCodes), checkAccess);
	}

	@Override
	public List<PbDocument> find(Collection<Long> ids, List<?> fields) {
		List<PbDocument> ret = new ArrayList<>();
		if (ids == null || ids.isEmpty())
			return ret;
		Map<Long, Boolean> access = new HashMap<>();
		Map<Long, List<PbDocumentFieldDescription>> fieldsByType = new HashMap<>();
		// The LinkedHashSet drops duplicate ids and keeps their first order.
		for (Long id : new LinkedHashSet<>(ids)) {
			PbDocumentEntity e = em.find(PbDocumentEntity.class, id);
			// Access is asked once per distinct state id and cached. Missing and inaccessible ids
			// are left out silently, unlike the single-id reads, and no read-log entry is written
			// here.
			if (e != null && access.computeIfAbsent(e.getStateId(), ejbDocType::hasStateAccess))
				ret.add(head(e, fieldsByType));
		}
		readByType(ret, fields);
		return ret;
	}

	/**
	 * Groups documents by type in order of first appearance, so each readFields call resolves
	 * codes of one type. With fields null, the codes come from the group's first document. With
	 * fields listed, every type must define every code, or readFields throws.
	 */
	private void readByType(List<PbDocument> docs, List<?> fields) {
		Map<Long, List<PbDocument>> byType = new LinkedHashMap<>();
		for (PbDocument doc : docs)
			byType.computeIfAbsent(doc.getTypD(), k -> new ArrayList<>()).add(doc);
		for (List<PbDocument> ofType : byType.values())
			readFields(ofType, codes(ofType.get(0), fields));
	}

	@Override
	public List<PbDocument> find(String[] fieldCodes, Collection<Long> ids) {
		return find(ids, fieldCodes == null ? null : Arrays.asList(fieldCodes));
	}

	@Override
	public FindDocPars find(String typeCode) {
		// FindDocPars gets the business proxy, so the calls it makes later pass through the
		// container.
		return new FindDocPars(self(), typeCode);
	}

	@Override
	public PbDocument findNoAccessCheck(Long id, List<?> fields) {
		return read(id, fields, false);
	}

	@Override
	public PbDocument findNoAccessCheck(String[] fieldCodes, Long id) {
		return read(id, fieldCodes == null ? null : Arrays.asList(fieldCodes), false);
	}

	@Override
	public PbDocumentType findTypeOfDocument(Long id) {
		// Throws ItemNotExistException when the document does not exist.
		return ejbDocType.find(entity(id).getTypD());
	}

	// ---------------------------------------------------------------- searching

	private static java.sql.Date sqlDate(Object value) {
		// The value must be a java.util.Date. It becomes a java.sql.Date for comparison with
		// d.dat.
		return value == null ? null : new java.sql.Date(((Date) value).getTime());
	}

	/** The value converted to the column type of the field. */
	private static Object toColumnValue(PbDocumentFieldDescription d, Object value) {
		// Runs the value through a throwaway field's putValue/obtainValue, so search values get
		// the same conversion as stored ones.
		if (value == null)
			return null;
		PbDocumentField f = new PbDocumentField(null, d, null, null, null);
		f.putValue(value);
		return f.obtainValue();
	}

	/**
	 * Names the PbDocumentField attribute that holds a value of the field's type. MONEY and
	 * THOUSANDS share "money", DICT and KLADR share "dict", and any other type uses "string".
	 */
	private static String column(PbDocumentFieldDescription d) {
		switch (DocumentFieldTypes.fromCode(d.getType())) {
		case BOOLEAN:
			return "logical";
		case INTEGER:
			return "intgr";
		case FLOAT:
			return "flt";
		case MONEY:
		case THOUSANDS:
			return "money";
		case DATE:
			return "datevalue";
		case DATETIME:
			return "datetimevalue";
		case DICT:
		case KLADR:
			return "dict";
		case PBDOCID:
			return "pbDocId";
		case MULTIMEDIAID:
			return "multiMediaId";
		default:
			return "string";
		}
	}

	/**
	 * Indexed by op.ordinal() minus GE's ordinal, which relies on Op's four comparison constants
	 * following GE in the order of this array. Reordering Op changes the operator chosen.
	 */
	private static final String[] COMPARE = { ">=", "<=", ">", "<" };

	@Override
	public List<PbDocument> findByQuery(FindDocQuery query) {
		// A type id, when given, wins over a type code.
		PbDocumentType type = query.getTypD() != null ? ejbDocType.find(query.getTypD()) : ejbDocType.find(query.getTypeCode());
		// Seeded with this type's descriptions, and reused below by head() for every result, so
		// the descriptions are read once.
		Map<Long, List<PbDocumentFieldDescription>> fieldsByType = new HashMap<>();
		Map<String, PbDocumentFieldDescription> fields = new HashMap<>();
		for (PbDocumentFieldDescription d : fieldsByType.computeIfAbsent(type.getId(), ejbDocType::findAllFields))
			fields.put(d.getFieldCode(), d);
		// Every condition is ANDed onto this type filter.
		StringBuilder jpql = new StringBuilder("select d from PbDocumentEntity d where d.typD = :typD");
		Map<String, Object> params = new HashMap<>();
		params.put("typD", type.getId());
		int n = 0;
		for (Condition c : query.getConditions()) {
			// Each condition gets its own prefix p0, p1 and so on. Field conditions add <prefix>m,
			// and BETWEEN adds <prefix>a and <prefix>b, so the names never clash.
			String p = "p" + (n++);
			String expr;
			PbDocumentFieldDescription d = null;
			// The values are copied, so the conversions below leave the condition itself
			// unchanged.
			List<Object> values = new ArrayList<>(c.getValues());
			switch (c.getTarget()) {
			case ID:
				expr = "d.id";
				break;
			case PARENT:
				expr = "d.parentId";
				break;
			case DATE:
				expr = "d.dat";
				values.replaceAll(PbDocumentControllerBean::sqlDate);
				break;
			case STATE:
				expr = "d.stateId";
				// A number is taken as a state id and anything else as a state code of this type.
				// Unknown codes are dropped. If every code is unknown, the list is empty: EQ then
				// matches nothing and NE matches every document.
				List<Object> stateIds = new ArrayList<>();
				for (Object code : values) {
					State s = code instanceof Number ? ejbDocType.findState(((Number) code).longValue())
							: code == null ? null : ejbDocType.findStateOrNull(type.getId(), code.toString());
					if (s != null)
						stateIds.add(s.getId());
				}
				values = stateIds;
				break;
			default:
				d = fields.get(c.getFieldCode());
				if (d == null)
					throw new WrongParametersException("Поле %s не определено для документа типа %s", c.getFieldCode(), type.getCode());
				// The field description id goes to the subqueries that fieldCondition builds.
				params.put(p + "m", d.getId());
				expr = "f.";
				final PbDocumentFieldDescription fd = d;
				// d is copied into a final variable for the lambda. Each value is converted to the
				// field's column type.
				values.replaceAll(v -> toColumnValue(fd, v));
				// f is the alias bound inside fieldCondition's subquery, so this expression is
				// only valid after that wrapping.
				expr += column(d);
			}
			// For a field, the plain test on f.<column> is wrapped so that it looks at the field's
			// latest row only.
			String cond = condition(c.getOp(), expr, p, values, params);
			if (d != null)
				cond = fieldCondition(c.getOp(), cond, p, column(d), values);
			jpql.append(" and (").append(cond).append(')');
		}
		// Ascending id order lets LASTANY below take the highest-id match.
		jpql.append(" order by d.id");
		TypedQuery<PbDocumentEntity> q = em.createQuery(jpql.toString(), PbDocumentEntity.class);
		for (Map.Entry<String, Object> e : params.entrySet())
			q.setParameter(e.getKey(), e.getValue());
		long started = System.currentTimeMillis();
		List<PbDocumentEntity> found = q.getResultList();
		// Records the query time against the type code.
		ru.welvatec.doc.util.PbQueryStats.add(type.getCode(), System.currentTimeMillis() - started);
		// LASTANY keeps only the highest-id match, and does so before the access filter, so the
		// result is empty if that one document is not accessible.
		if (query.getDateSearchType() == DocDateSearchType.LASTANY && !found.isEmpty())
			found = Collections.singletonList(found.get(found.size() - 1));
		List<PbDocument> ret = new ArrayList<>();
		Map<Long, Boolean> access = new HashMap<>();
		for (PbDocumentEntity e : found) {
			// With the check off, every match is kept. Access is cached per state id.
			if (!query.isCheckAccess() || access.computeIfAbsent(e.getStateId(), ejbDocType::hasStateAccess))
				ret.add(head(e, fieldsByType));
		}
		// Every found document has the query's type, so the first one's codes serve all. When
		// neither option is set, only heads are returned.
		if (query.isReadAllFields())
			readFields(ret, ret.isEmpty() ? Collections.emptyList() : codes(ret.get(0), null));
		else if (query.getFieldsToRead() != null && !ret.isEmpty())
			readFields(ret, query.getFieldsToRead());
		return ret;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public List<PbDocument> findByQueryInNewTransaction(FindDocQuery query) {
		return findByQuery(query);
	}

	/** The test of a head expression (or of the field value column f.x) as JPQL with parameters. */
	private static String condition(Op op, String expr, String p, List<Object> values, Map<String, Object> params) {
		// Nulls are handled apart from other values, because JPQL `in` does not match null.
		List<Object> nonNull = new ArrayList<>();
		boolean withNull = false;
		for (Object v : values) {
			if (v == null)
				withNull = true;
			else
				nonNull.add(v);
		}
		switch (op) {
		case EQ:
		case NE: {
			List<String> parts = new ArrayList<>();
			if (!nonNull.isEmpty()) {
				// With values [1, null, 2] this gives "expr in :p0 or expr is null" with p0 = [1,
				// 2]. NE wraps the same text in "not (…)".
				params.put(p, nonNull);
				parts.add(expr + " in :" + p);
			}
			if (withNull)
				parts.add(expr + " is null");
			// With no values, "d.id is null" never holds for a stored document, so EQ finds
			// nothing and NE finds everything.
			String eq = parts.isEmpty() ? "d.id is null" : String.join(" or ", parts);
			return op == Op.EQ ? eq : "not (" + eq + ")";
		}
		case IS_NULL:
			return expr + " is null";
		case IS_NOT_NULL:
			return expr + " is not null";
		case BETWEEN: {
			List<String> parts = new ArrayList<>();
			// A null bound is left out. With both bounds null, the test is always true.
			if (values.get(0) != null) {
				params.put(p + "a", values.get(0));
				parts.add(expr + " >= :" + p + "a");
			}
			if (values.size() > 1 && values.get(1) != null) {
				params.put(p + "b", values.get(1));
				parts.add(expr + " <= :" + p + "b");
			}
			return parts.isEmpty() ? "d.id is not null" : String.join(" and ", parts);
		}
		default:
			// The comparison operators use only the first non-null value. With none, nothing
			// matches.
			if (nonNull.isEmpty())
				return "d.id is null";
			params.put(p, nonNull.get(0));
			return expr + " " + COMPARE[op.ordinal() - Op.GE.ordinal()] + " :" + p;
		}
	}

	/**
	 * Wraps a test of the value column so that it applies to the field's current value (its latest
	 * row); a field without rows has the value null.
	 */
	private static String fieldCondition(Op op, String cond, String p, String column, List<Object> values) {
		// Selects the row of this document and field with the highest id, which holds the field's
		// current value.
		String current = "select f from PbDocumentField f where f.docId = d.id and f.metaDataId = :" + p + "m"
				+ " and f.id = (select max(g.id) from PbDocumentField g where g.docId = d.id and g.metaDataId = :" + p + "m)";
		// True only when the latest row exists and its column is not null.
		String hasValue = "exists (" + current + " and f." + column + " is not null)";
		switch (op) {
		case IS_NULL:
			// Matches documents that have no row for the field as well as those whose latest value
			// is null.
			return "not " + hasValue;
		case IS_NOT_NULL:
			return hasValue;
		case NE:
			// Strips the "not (" prefix (5 characters) and the closing bracket from NE's text,
			// then rebuilds it as EQ and negates it. For example, "not (f.intgr in :p0)" becomes
			// "f.intgr in :p0", so documents without a row count as not equal.
			return "not (" + fieldCondition(Op.EQ, cond.substring(5, cond.length() - 1), p, column, values) + ")";
		case EQ:
			String eq = "exists (" + current + " and (" + cond + "))";
			// The inner "is null" test can only match an existing row. When null is among the
			// values, documents with no value at all are added by the "not hasValue" branch.
			return values.contains(null) ? "(" + eq + " or not " + hasValue + ")" : eq;
		default:
			return "exists (" + current + " and (" + cond + "))";
		}
	}

	private FindDocQuery queryOfType(Long typD, String typeCode, boolean checkAccess) {
		FindDocQuery q = new FindDocQuery();
		q.setTypD(typD);
		q.setTypeCode(typeCode);
		q.setCheckAccess(checkAccess);
		return q;
	}

	/**
	 * A null collection adds no condition. An empty one does, and with EQ it matches nothing.
	 */
	private static void addIn(FindDocQuery q, Target target, String field, Op op, Collection<?> values) {
		if (values != null)
			q.addCondition(new Condition(target, field, op, values));
	}

	private static void addFieldMaps(FindDocQuery q, Map<String, Set> fldEquals, Map<String, Set> fldNotEquals,
			String firstSearchField) {
		if (fldEquals != null) {
			List<String> order = new ArrayList<>(fldEquals.keySet());
			// Moves firstSearchField to the front so its condition is written first. The order
			// changes only if the map has that key.
			if (firstSearchField != null && order.remove(firstSearchField))
				order.add(0, firstSearchField);
			for (String code : order)
				addIn(q, Target.FIELD, code, Op.EQ, fldEquals.get(code));
		}
		if (fldNotEquals != null)
			for (Map.Entry<String, Set> e : fldNotEquals.entrySet())
				addIn(q, Target.FIELD, e.getKey(), Op.NE, e.getValue());
	}

	private static void setFields(FindDocQuery q, List<?> fields) {
		// A null list reads every field. Otherwise the elements are reduced to codes, as in
		// codes().
		if (fields == null) {
			q.setReadAllFields(true);
			return;
		}
		List<String> codes = new ArrayList<>();
		for (Object f : fields)
			codes.add(f instanceof PbDocumentFieldDescription ? ((PbDocumentFieldDescription) f).getFieldCode() : f.toString());
		q.setFieldsToRead(codes);
	}

	@Override
	public List<PbDocument> findAll(Long typD) {
		// Sets neither readAllFields nor fieldsToRead.
		return findByQuery(queryOfType(typD, null, true));
	}

	@Override
	public List<PbDocument> findAll(String typeCode, Date dat) {
		FindDocQuery q = queryOfType(null, typeCode, true);
		// The same date is given as both ends of the range.
		q.addDateRange(dat, dat);
		q.setReadAllFields(true);
		return findByQuery(q);
	}

	@Override
	public List<PbDocument> findAll(Long typD, Long parentId, List<?> fields, Set<String> includeStateCodes,
			Set<String> excludeStateCodes) {
		FindDocQuery q = queryOfType(typD, null, true);
		if (parentId != null)
			addIn(q, Target.PARENT, null, Op.EQ, Collections.singleton(parentId));
		// Values given as codes are resolved against the type in findByQuery.
		addIn(q, Target.STATE, null, Op.EQ, includeStateCodes);
		addIn(q, Target.STATE, null, Op.NE, excludeStateCodes);
		setFields(q, fields);
		return findByQuery(q);
	}

	private List<PbDocument> findAll(boolean checkAccess, Long typD, Long parentId, Map<String, Set> fldEquals,
			Map<String, Set> fldNotEquals, Set<Long> includeStateIds, Set<Long> excludeStateIds, Set<String> excludeStateCodes,
			String firstSearchField, List<?> fields) {
		FindDocQuery q = queryOfType(typD, null, checkAccess);
		if (parentId != null)
			addIn(q, Target.PARENT, null, Op.EQ, Collections.singleton(parentId));
		addFieldMaps(q, fldEquals, fldNotEquals, firstSearchField);
		addIn(q, Target.STATE, null, Op.EQ, includeStateIds);
		addIn(q, Target.STATE, null, Op.NE, excludeStateIds);
		// Excluded ids and excluded codes are separate NE conditions, and all of them must hold.
		addIn(q, Target.STATE, null, Op.NE, excludeStateCodes);
		setFields(q, fields);
		return findByQuery(q);
	}

	@Override
	public List<PbDocument> findAll(Long typD, Long parentId, Map<String, Set> fldEquals, Map<String, Set> fldNotEquals,
			Set<Long> includeStateIds, Set<Long> excludeStateIds, String firstSearchField, List<?> fields) {
		return findAll(true, typD, parentId, fldEquals, fldNotEquals, includeStateIds, excludeStateIds, null,
				firstSearchField, fields);
	}

	@Override
	public List<PbDocument> findAllNoAccessCheck(Long typD, Long parentId, Map<String, Set> fldEquals,
			Map<String, Set> fldNotEquals, Set<Long> includeStateIds, Set<Long> excludeStateIds,
			Set<String> excludeStateCodes, List<?> fields) {
		return findAll(false, typD, parentId, fldEquals, fldNotEquals, includeStateIds, excludeStateIds, excludeStateCodes,
				null, fields);
	}

	@Override
	public List<PbDocument> findAll(String typeCode, Long parentId, boolean checkAccess, Collection<Long> ids,
			String[] fieldsNotNull, Map<String, Set> fldEquals, Map<String, Set> fldNotEquals, Object[] includeStateCodes,
			String[] excludeStateCodes, Boolean readAllFields, String firstSearchField, String[] fieldsToRead) {
		FindDocQuery q = queryOfType(null, typeCode, checkAccess);
		if (parentId != null)
			addIn(q, Target.PARENT, null, Op.EQ, Collections.singleton(parentId));
		// Null ids add no filter.
		addIn(q, Target.ID, null, Op.EQ, ids);
		if (fieldsNotNull != null)
			for (String code : fieldsNotNull)
				q.addCondition(new Condition(Target.FIELD, code, Op.IS_NOT_NULL, Collections.emptyList()));
		addFieldMaps(q, fldEquals, fldNotEquals, firstSearchField);
		if (includeStateCodes != null)
			addIn(q, Target.STATE, null, Op.EQ, Arrays.asList(includeStateCodes));
		if (excludeStateCodes != null)
			addIn(q, Target.STATE, null, Op.NE, Arrays.asList(excludeStateCodes));
		// readAllFields wins over fieldsToRead.
		if (Boolean.TRUE.equals(readAllFields))
			q.setReadAllFields(true);
		else if (fieldsToRead != null)
			q.setFieldsToRead(Arrays.asList(fieldsToRead));
		return findByQuery(q);
	}

	@Override
	public List<PbDocument> findChildren(PbDocument parent, List<?> fields, Long typD, Set<Long> includeStateIds,
			Set<Long> excludeStateIds, boolean checkAccess, boolean readAllFields) {
		return findChildren(parent.getId(), fields, typD, includeStateIds, excludeStateIds, checkAccess, readAllFields);
	}

	@Override
	public List<PbDocument> findChildren(Long parentId, List<?> fields, Long typD, Set<Long> includeStateIds,
			Set<Long> excludeStateIds, boolean checkAccess, boolean readAllFields) {
		FindDocQuery q = queryOfType(typD, null, checkAccess);
		addIn(q, Target.PARENT, null, Op.EQ, Collections.singleton(parentId));
		addIn(q, Target.STATE, null, Op.EQ, includeStateIds);
		addIn(q, Target.STATE, null, Op.NE, excludeStateIds);
		// Setting readAllFields, or passing null fields, reads every field.
		if (readAllFields || fields == null)
			q.setReadAllFields(true);
		else
			setFields(q, fields);
		return findByQuery(q);
	}

	@Override
	public List<PbDocument> findChildren(Long parentId, String[] fieldCodes, String typeCode, String[] includeStateCodes,
			String[] excludeStateCodes, boolean checkAccess, boolean readAllFields, Date from, Date to,
			DocDateSearchType dateSearchType) {
		FindDocQuery q = queryOfType(null, typeCode, checkAccess);
		addIn(q, Target.PARENT, null, Op.EQ, Collections.singleton(parentId));
		if (includeStateCodes != null)
			addIn(q, Target.STATE, null, Op.EQ, Arrays.asList(includeStateCodes));
		if (excludeStateCodes != null)
			addIn(q, Target.STATE, null, Op.NE, Arrays.asList(excludeStateCodes));
		if (from != null || to != null)
			q.addDateRange(from, to);
		// Set even when null. findByQuery acts only on LASTANY.
		q.setDateSearchType(dateSearchType);
		if (readAllFields || fieldCodes == null)
			q.setReadAllFields(true);
		else
			q.setFieldsToRead(Arrays.asList(fieldCodes));
		return findByQuery(q);
	}

	@Override
	public Map<String, Set> formFldSearchMap(String fieldCode, Object value, Map<String, Set> fldEquals) {
		// Fills and returns the given map, or a new one when null. A field's set gathers every
		// value passed for it.
		Map<String, Set> map = fldEquals == null ? new HashMap<>() : fldEquals;
		@SuppressWarnings("unchecked")
		Set<Object> values = map.computeIfAbsent(fieldCode, k -> new HashSet<>());
		values.add(value);
		return map;
	}

	// ---------------------------------------------------------------- new documents and values

	@Override
	public PbDocument initiate(String typeCode, Long parentId, Map<String, Object> values) {
		return initiate(typeCode, parentId, values, null);
	}

	@Override
	public PbDocument initiate(String typeCode, Long parentId, Map<String, Object> values, Date dat) {
		PbDocumentType type = ejbDocType.find(typeCode);
		// With no date, the server date from PbSystemData is used.
		java.sql.Date date = dat == null ? PbSystemData.getServerDate() : new java.sql.Date(dat.getTime());
		// a new document stands in its type's CREATED state (when the type has one) until it is stored
		PbDocument doc = new PbDocument(null, parentId, type, ejbDocType.findStateOrNull(type.getId(), "CREATED"), date,
				ejbDocType.findAllFields(type.getId()));
		// Every field of the type gets an empty entry carrying the document date.
		for (PbDocumentFieldDescription d : doc.getFieldsIndexes().values())
			doc.putFetchedField(new PbDocumentField(null, d, null, date, null));
		if (values != null)
			for (Map.Entry<String, Object> e : values.entrySet())
				putFieldValue(doc, e.getKey(), e.getValue());
		return doc;
	}

	@Override
	public PbDocument obtainFields(PbDocument doc) {
		// Values the caller put and has not saved are kept, because readFields skips changed
		// fields.
		readFields(Collections.singletonList(doc), codes(doc, null));
		return doc;
	}

	@Override
	public PbDocument obtainFields(PbDocument doc, List<?> fields) {
		readFields(Collections.singletonList(doc), codes(doc, fields));
		return doc;
	}

	@Override
	public PbDocument obtainFields(PbDocument doc, String... fieldCodes) {
		// The codes are used as given, so an unknown code throws in readFields.
		readFields(Collections.singletonList(doc), Arrays.asList(fieldCodes));
		return doc;
	}

	@Override
	public List<PbDocument> obtainFields(List<PbDocument> docs, List<?> fields) {
		readByType(docs, fields);
		return docs;
	}

	@Override
	public void putFieldValue(PbDocument doc, String fieldCode, Object value) {
		PbDocumentFieldDescription d = doc.getFieldsIndexes().get(fieldCode);
		if (d == null)
			throw new WrongParametersException("Поле %s не определено для документа типа %s", fieldCode,
					doc.getType() == null ? null : doc.getType().getCode());
		// a glossary field given the code of a record of its glossary takes the record
		if (value instanceof String && d.getDictId() != null && !((String) value).trim().matches("\\d+")
				&& DocumentFieldTypes.DICT == DocumentFieldTypes.fromCode(d.getType())) {
			Glossary record = ejbGloss.findOrNull(d.getDictId(), (String) value, doc.getDat());
			// With no record found, the string itself goes on to conversion.
			value = record == null ? value : record;
		}
		Object converted;
		try {
			// Documents and glossary records are stored by their ids.
			converted = toColumnValue(d, value instanceof PbDocument ? ((PbDocument) value).getId()
					: value instanceof Glossary ? ((Glossary) value).getId() : value);
		} catch (RuntimeException e) {
			// A conversion failure is rethrown with the field's name and the rejected value.
			throw new WrongParametersException("Значение " + value + " не подходит для поля " + d.getFieldName(), e);
		}
		doc.put(fieldCode, converted);
	}

	@Override
	public String convertValToString(Object value, String fieldType) {
		// Null always gives an empty string.
		if (value == null)
			return "";
		switch (DocumentFieldTypes.fromCode(fieldType)) {
		case BOOLEAN:
			return Boolean.TRUE.equals(value) ? "Да" : "Нет";
		case DATE:
			// Date types need a java.util.Date value, and money types need a BigDecimal.
			return new SimpleDateFormat("dd.MM.yyyy").format((Date) value);
		case DATETIME:
			return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format((Date) value);
		case MONEY:
		case THOUSANDS:
			// Rounded half up to two places and written without exponent: 12.345 gives "12.35",
			// and 1E+3 gives "1000.00".
			return ((BigDecimal) value).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
		default:
			return value.toString();
		}
	}

	private String visibleValue(PbDocumentFieldDescription d, Object value, Date date) {
		if (value == null)
			return "";
		if (DocumentFieldTypes.fromCode(d.getType()) == DocumentFieldTypes.DICT)
			return ejbGloss.find((Long) value, date).getVisibleValue();
		return convertValToString(value, d.getType());
	}

	@Override
	public String obtainFieldVisibleValue(PbDocument doc, String fieldCode, Date date) {
		// An unread field is read first, and only that field is read.
		if (!doc.isFieldFetched(fieldCode))
			obtainFields(doc, fieldCode);
		return visibleValue(doc.getFieldsIndexes().get(fieldCode), doc.obtainFieldValue(fieldCode),
				date == null ? doc.getDat() : date);
	}

	@Override
	public String obtainFieldVisibleValue(PbDocumentField field, Date date) {
		return visibleValue(field.getMetaData(), field.obtainValue(), date);
	}

	@Override
	public String obtainOriginalFieldVisibleValue(PbDocument doc, String fieldCode) {
		// Shows the value from before any put, at the document's date.
		return visibleValue(doc.getFieldsIndexes().get(fieldCode), doc.obtainOriginalFieldValue(fieldCode), doc.getDat());
	}

	@Override
	public NavigableMap<Timestamp, PbDocumentField> obtainFieldChangeHistory(PbDocument doc, String fieldCode) {
		PbDocumentFieldDescription d = doc.getFieldsIndexes().get(fieldCode);
		if (d == null)
			throw new WrongParametersException("Поле %s не определено для документа типа %s", fieldCode, doc.getType().getCode());
		NavigableMap<Timestamp, PbDocumentField> ret = new TreeMap<>();
		// Rows come in id order and are keyed by time. If two rows share a time, the later row
		// replaces the earlier one in the map.
		for (PbDocumentField f : em.createQuery(
				"select f from PbDocumentField f where f.docId = :id and f.metaDataId = :meta order by f.id", PbDocumentField.class)
				.setParameter("id", doc.getId()).setParameter("meta", d.getId()).getResultList())
			ret.put(f.getTime(), copy(f));
		return ret;
	}

	// ---------------------------------------------------------------- files

	private static MultiMediaDAO multiMedia() {
		// Looks the DAO up again on every call.
		return PbUtils.lookupEjb(MultiMediaDAO.class);
	}

	@Override
	public MultiMedia createMultiMedia(SerialBlob data, Long parentId, String contentType, String fileName) {
		return multiMedia().create(new MultiMedia(data, parentId, contentType, fileName));
	}

	@Override
	public MultiMedia findMultiMedia(Long id) {
		return multiMedia().find(id);
	}

	@Override
	public void removeMultiMedia(MultiMedia multiMedia) {
		multiMedia().remove(multiMedia);
	}

	@Override
	public Object obtainMultiMediaFieldValue(Long id, MultiMedia.Field field) {
		// Asks for one field and returns only its value.
		return multiMedia().obtainFieldValues(id, Collections.singleton(field)).get(field);
	}

	// ---------------------------------------------------------------- state log

	private Long stateId(Long docId, String code) {
		// A null code means no filter on that end.
		if (code == null)
			return null;
		State s = ejbDocType.findStateOrNull(entity(docId).getTypD(), code);
		// An unknown code gives -1, so the filter stays in place instead of being dropped as it is
		// for null. The document must exist, or entity() throws.
		return s == null ? -1L : s.getId();
	}

	@Override
	public List<PbDocumentLog> obtainLog(Long docId) {
		// All records of the document, newest first.
		return obtainLog(docId, null, null, false);
	}

	@Override
	public List<PbDocumentLog> obtainLog(Long docId, Long stateFromId, Long stateToId, boolean ascending) {
		// A document with no records gets an empty list.
		return obtainLogs(Collections.singleton(docId), stateFromId, stateToId, ascending).getOrDefault(docId,
				new ArrayList<>());
	}

	private Map<Long, List<PbDocumentLog>> obtainLogs(Collection<Long> docIds, Long stateFromId, Long stateToId,
			boolean ascending) {
		Map<Long, List<PbDocumentLog>> ret = new HashMap<>();
		if (docIds == null || docIds.isEmpty())
			return ret;
		// stateFromId filters the state left and stateToId the state entered (l.stateId). Each
		// filter is added only when set.
		StringBuilder jpql = new StringBuilder("select l from PbDocumentLog l where l.docId in :ids");
		if (stateFromId != null)
			jpql.append(" and l.stateFromId = :from");
		if (stateToId != null)
			jpql.append(" and l.stateId = :to");
		jpql.append(ascending ? " order by l.id" : " order by l.id desc");
		TypedQuery<PbDocumentLog> q = em.createQuery(jpql.toString(), PbDocumentLog.class).setParameter("ids", docIds);
		if (stateFromId != null)
			q.setParameter("from", stateFromId);
		if (stateToId != null)
			q.setParameter("to", stateToId);
		for (PbDocumentLog l : q.getResultList())
			ret.computeIfAbsent(l.getDocId(), k -> new ArrayList<>()).add(l);
		return ret;
	}

	@Override
	public PbDocumentLog obtainLogRecord(Long docId, String stateFromCode, String stateToCode, boolean last) {
		// With last true the order is descending, so get(0) is the latest matching record. With
		// last false it is the earliest.
		List<PbDocumentLog> log = obtainLog(docId, stateId(docId, stateFromCode), stateId(docId, stateToCode), !last);
		return log.isEmpty() ? null : log.get(0);
	}

	@Override
	public Map<Long, List<PbDocumentLog>> obtainLogs(Collection<Long> docIds, String stateFromCode, String stateToCode,
			boolean ascending) {
		Map<Long, List<PbDocumentLog>> ret = new HashMap<>();
		// One query per document, because each document resolves the codes against its own type.
		// Every id gets an entry, even one with an empty list.
		for (Long id : docIds)
			ret.put(id, obtainLog(id, stateId(id, stateFromCode), stateId(id, stateToCode), ascending));
		return ret;
	}

	@Override
	public Timestamp obtainActionTime(Long docId, String stateFromCode, String stateToCode) {
		// Defaults to the latest matching record.
		return obtainActionTime(docId, stateFromCode, stateToCode, true);
	}

	@Override
	public Timestamp obtainActionTime(Long docId, String stateFromCode, String stateToCode, boolean last) {
		PbDocumentLog log = obtainLogRecord(docId, stateFromCode, stateToCode, last);
		return log == null ? null : log.getTimeChange();
	}

	@Override
	public Long obtainActionUserId(Long docId, String stateFromCode, String stateToCode) {
		PbDocumentLog log = obtainLogRecord(docId, stateFromCode, stateToCode, true);
		return log == null ? null : log.getUserId();
	}

	@Override
	public String obtainPreviousStateCode(PbDocument doc) {
		List<PbDocumentLog> log = obtainLog(doc.getId());
		// Walks newest first and returns the first state left that differs from the current state.
		// For a document in C whose newest record is B→C, this gives B.
		for (PbDocumentLog l : log) {
			if (l.getStateFromId() != null && !l.getStateFromId().equals(doc.getStateId()))
				return ejbDocType.findState(l.getStateFromId()).getCode();
		}
		// Null when no record left a different state.
		return null;
	}

	// ---------------------------------------------------------------- documents tree

	private static boolean readable(PbDocumentEntity e, Map<Long, Set<State>> readableStates) {
		// A type missing from the map is not readable. Otherwise the document's state id must be
		// among the type's readable states.
		Set<State> states = readableStates.get(e.getTypD());
		if (states == null)
			return false;
		for (State s : states)
			if (s.getId().equals(e.getStateId()))
				return true;
		return false;
	}

	/** The readable documents of the query, grouped by type, a batch plus one of each type. */
	private Map<Long, Collection<PbDocument>> treeBatch(String where, Map<String, Object> params,
			PbDocumentTreeSettings settings, Map<Long, Set<State>> readableStates, Long typD, Long limitId) {
		// Newer documents come first unless the settings say FALSE explicitly.
		boolean newerFirst = settings == null || !Boolean.FALSE.equals(settings.getNewerFirst());
		// With no settings or no size given, there is no practical limit.
		int batch = settings == null || settings.getChildBathchSize() == null ? Integer.MAX_VALUE - 1 : settings.getChildBathchSize();
		StringBuilder jpql = new StringBuilder("select d from PbDocumentEntity d where ").append(where);
		if (typD != null) {
			jpql.append(" and d.typD = :typD");
			// Adds to the caller's params map, which each public caller creates fresh.
			params.put("typD", typD);
		}
		if (limitId != null) {
			// limitId continues from a given document: ids below it when newer come first, above
			// it otherwise.
			jpql.append(newerFirst ? " and d.id < :limit" : " and d.id > :limit");
			params.put("limit", limitId);
		}
		jpql.append(newerFirst ? " order by d.id desc" : " order by d.id");
		TypedQuery<PbDocumentEntity> q = em.createQuery(jpql.toString(), PbDocumentEntity.class);
		for (Map.Entry<String, Object> e : params.entrySet())
			q.setParameter(e.getKey(), e.getValue());
		Map<Long, Collection<PbDocument>> ret = new LinkedHashMap<>();
		Map<Long, List<PbDocumentFieldDescription>> fieldsByType = new HashMap<>();
		// Every matching row is loaded. Readability and the per-type limit are applied in memory.
		for (PbDocumentEntity e : q.getResultList()) {
			if (!readable(e, readableStates))
				continue;
			Collection<PbDocument> ofType = ret.computeIfAbsent(e.getTypD(), k -> new ArrayList<>());
			// Keeps up to batch + 1 heads per type. With a batch of 20, the first 21 readable
			// documents of each type are kept.
			if (ofType.size() <= batch)
				ofType.add(head(e, fieldsByType));
		}
		return ret;
	}

	@Override
	public Map<Long, Collection<PbDocument>> findChildrenForDocumentTree(PbDocument doc, PbDocumentTreeSettings settings,
			Map<Long, Set<State>> readableStates) {
		return findChildrenForDocumentTree(doc, settings, readableStates, null, null);
	}

	@Override
	public Map<Long, Collection<PbDocument>> findChildrenForDocumentTree(PbDocument doc, PbDocumentTreeSettings settings,
			Map<Long, Set<State>> readableStates, Long typD, Long limitId) {
		Map<String, Object> params = new HashMap<>();
		params.put("parent", doc.getId());
		// Direct children, by parent id.
		return treeBatch("d.parentId = :parent", params, settings, readableStates, typD, limitId);
	}

	@Override
	public Map<Long, Collection<PbDocument>> findReferencingForDocumentTree(PbDocument doc,
			PbDocumentTreeSettings settings, Map<Long, Set<State>> readableStates) {
		return findReferencingForDocumentTree(doc, settings, readableStates, null, null);
	}

	@Override
	public Map<Long, Collection<PbDocument>> findReferencingForDocumentTree(PbDocument doc,
			PbDocumentTreeSettings settings, Map<Long, Set<State>> readableStates, Long typD, Long limitId) {
		Map<String, Object> params = new HashMap<>();
		params.put("ref", doc.getId());
		params.put("self", doc.getId());
		// Documents whose latest row of some field points at doc through pbDocId. The document's
		// own children are excluded, because their parent is doc.
		return treeBatch("(d.parentId is null or d.parentId <> :self) and exists (select f from PbDocumentField f where f.docId = d.id"
				+ " and f.pbDocId = :ref and f.id = (select max(g.id) from PbDocumentField g where g.docId = d.id"
				+ " and g.metaDataId = f.metaDataId))", params, settings, readableStates, typD, limitId);
	}

	@Override
	public Map<Long, Collection<PbDocument>> findConnectedForDocumentTree(PbDocument doc,
			Map<Long, Set<State>> readableStates) {
		// Collects the document's fields of type PBDOCID.
		List<String> docFields = new ArrayList<>();
		for (PbDocumentFieldDescription d : doc.getFieldsIndexes().values())
			if (DocumentFieldTypes.fromCode(d.getType()) == DocumentFieldTypes.PBDOCID)
				docFields.add(d.getFieldCode());
		List<String> unread = new ArrayList<>();
		for (String code : docFields)
			if (!doc.isFieldFetched(code))
				unread.add(code);
		// Reads only the fields not yet fetched, so values already held, including unsaved ones,
		// are used as they are.
		readFields(Collections.singletonList(doc), unread);
		Map<Long, Collection<PbDocument>> ret = new LinkedHashMap<>();
		for (String code : docFields) {
			Long id = doc.obtainFieldValue(code);
			// A field without a value, or pointing at a missing row, is skipped.
			PbDocumentEntity e = id == null ? null : em.find(PbDocumentEntity.class, id);
			if (e != null && readable(e, readableStates))
				ret.computeIfAbsent(e.getTypD(), k -> new ArrayList<>()).add(head(e));
		}
		return ret;
	}

	@Override
	public Long obtainDocCreatotUserId(PbDocument doc) {
		// Reads the stored row, so a document not yet saved (null id) raises
		// ItemNotExistException.
		return entity(doc.getId()).getCreatorId();
	}
}
