/*
 * Builds a FindDocQuery through chained calls and runs it with PbDocumentController. where() and
 * and() return this same object. Each condition method returns a ConditionBuilder that adds one
 * Condition and hands back the outer object, so conditions build up in call order. The option
 * methods set flags on the query. Every terminal method (getAll, getSingle, count and the others)
 * runs the search again through getAll, in a new transaction when searchInNewTransaction was
 * called. Condition values are flattened, and documents, glossary records and states are replaced
 * by their ids or codes.
 */
package ru.welvatec.findDoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.findDoc.FindDocQuery.Condition;
import ru.welvatec.findDoc.FindDocQuery.Op;
import ru.welvatec.findDoc.FindDocQuery.Target;
import ru.welvatec.findDoc.exception.SeveralDocsFoundException;

/**
 * The fluent document search started by PbDocumentController.find(typeCode):
 * find("Photo").where().parent().eq(id).and().state().ne("DELETED").readAllFields().getAll().
 * It collects a FindDocQuery and hands it to the controller.
 */
public class FindDocPars implements FindDocParsAnd, FindDocParsWhere, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * transient: a deserialized copy has no controller, so its terminal methods cannot run the
	 * search.
	 */
	private final transient PbDocumentController controller;
	private final FindDocQuery query = new FindDocQuery();
	/**
	 * Read only by getAll; once set it stays set for every later terminal call.
	 */
	private boolean newTransaction;

	public FindDocPars(PbDocumentController controller, String typeCode) {
		this.controller = controller;
		query.setTypeCode(typeCode);
	}

	public FindDocParsWhere where() {
		return this;
	}

	@Override
	public FindDocParsWhere and() {
		return this;
	}

	private FindDocParsCondition condition(Target target, String fieldCode) {
		return new ConditionBuilder(target, fieldCode);
	}

	@Override
	public FindDocParsCondition id() {
		return condition(Target.ID, null);
	}

	@Override
	public FindDocParsCondition parent() {
		return condition(Target.PARENT, null);
	}

	@Override
	public FindDocParsCondition state() {
		return condition(Target.STATE, null);
	}

	@Override
	public FindDocParsCondition date() {
		return condition(Target.DATE, null);
	}

	@Override
	public FindDocParsCondition field(String fieldCode) {
		return condition(Target.FIELD, fieldCode);
	}

	@Override
	public FindDocParsOpts readFields(String... fieldCodes) {
		// Copies and appends, so calls add up: readFields("A").readFields("B") reads A and B.
		List<String> fields = query.getFieldsToRead() == null ? new ArrayList<>() : new ArrayList<>(query.getFieldsToRead());
		fields.addAll(Arrays.asList(fieldCodes));
		query.setFieldsToRead(fields);
		return this;
	}

	@Override
	public FindDocParsOpts readAllFields() {
		query.setReadAllFields(true);
		return this;
	}

	@Override
	public FindDocParsOpts readOnlyQuery() {
		// Returns this without changing the query.
		return this;
	}

	public FindDocQuery getQuery() {
		return query;
	}

	@Override
	public List<PbDocument> getAll() {
		// Each call runs a new search; every other terminal method goes through here.
		return newTransaction ? controller.findByQueryInNewTransaction(query) : controller.findByQuery(query);
	}

	@Override
	public PbDocument getSingle() {
		// Fetches all matches, so with three matches it throws, reporting 3.
		List<PbDocument> docs = getAll();
		if (docs.size() > 1)
			throw new SeveralDocsFoundException("Найдено несколько документов типа " + query.getTypeCode() + ": " + docs.size());
		return docs.isEmpty() ? null : docs.get(0);
	}

	@Override
	public PbDocument getFirst() {
		List<PbDocument> docs = getAll();
		return docs.isEmpty() ? null : docs.get(0);
	}

	@Override
	public PbDocument getLast() {
		List<PbDocument> docs = getAll();
		// Takes the last element of the list in the order the controller returns it.
		return docs.isEmpty() ? null : docs.get(docs.size() - 1);
	}

	@Override
	public int count() {
		// Loads every matching document just to take the size.
		return getAll().size();
	}

	@Override
	public boolean exists() {
		return !getAll().isEmpty();
	}

	@Override
	public Map<Long, List<PbDocument>> getAllMapByParent() {
		return PbFindUtils.mapByParentId(getAll());
	}

	@Override
	public <K> Map<K, List<PbDocument>> getAllMapByField(String fieldCode) {
		// Unless all fields are read, the grouping field is added to the fields read so its values
		// are present; this also changes the query for later calls.
		if (!query.isReadAllFields())
			readFields(fieldCode);
		return PbFindUtils.mapByFieldValue(getAll(), fieldCode);
	}

	@Override
	public FindDocParsOpts dontCheckAccess() {
		query.setCheckAccess(false);
		return this;
	}

	@Override
	public FindDocParsOpts searchInNewTransaction() {
		newTransaction = true;
		return this;
	}

	/** Flattens arrays and collections; documents, records and states stand for their id/code. */
	static List<Object> flatten(Object[] values) {
		List<Object> ret = new ArrayList<>();
		// A null varargs array, as from eq(null), becomes one null value.
		if (values == null) {
			ret.add(null);
			return ret;
		}
		for (Object v : values)
			add(ret, v);
		return ret;
	}

	private static void add(List<Object> ret, Object v) {
		// Recursive, so eq(1, List.of(2, new Object[] { 3 })) yields [1, 2, 3].
		if (v instanceof Object[]) {
			for (Object o : (Object[]) v)
				add(ret, o);
		} else if (v instanceof Collection) {
			for (Object o : (Collection<?>) v)
				add(ret, o);
		} else if (v instanceof PbDocument) {
			ret.add(((PbDocument) v).getId());
		} else if (v instanceof Glossary) {
			ret.add(((Glossary) v).getId());
		} else if (v instanceof State) {
			// States stand for their code, documents and glossary records for their id; any other
			// value is kept as is.
			ret.add(((State) v).getCode());
		} else {
			ret.add(v);
		}
	}

	private class ConditionBuilder implements FindDocParsCondition, Serializable {

		private static final long serialVersionUID = 1L;

		private final Target target;
		private final String fieldCode;

		ConditionBuilder(Target target, String fieldCode) {
			this.target = target;
			this.fieldCode = fieldCode;
		}

		/**
		 * Shared by every operation; it returns the outer builder so and() or a terminal method
		 * can follow.
		 */
		private FindDocParsAnd add(Op op, List<Object> values) {
			query.addCondition(new Condition(target, fieldCode, op, values));
			return FindDocPars.this;
		}

		@Override
		public FindDocParsAnd eq(Object... values) {
			return add(Op.EQ, flatten(values));
		}

		@Override
		public FindDocParsAnd ne(Object... values) {
			return add(Op.NE, flatten(values));
		}

		@Override
		public FindDocParsAnd ge(Object value) {
			// The single value is wrapped and flattened like eq's, so a collection passed to ge
			// becomes several values.
			return add(Op.GE, flatten(new Object[] { value }));
		}

		@Override
		public FindDocParsAnd le(Object value) {
			return add(Op.LE, flatten(new Object[] { value }));
		}

		@Override
		public FindDocParsAnd gt(Object value) {
			return add(Op.GT, flatten(new Object[] { value }));
		}

		@Override
		public FindDocParsAnd lt(Object value) {
			return add(Op.LT, flatten(new Object[] { value }));
		}

		@Override
		public FindDocParsAnd isNull() {
			// No values: the operation alone is the test.
			return add(Op.IS_NULL, Collections.emptyList());
		}

		@Override
		public FindDocParsAnd isNotNull() {
			return add(Op.IS_NOT_NULL, Collections.emptyList());
		}

		@Override
		public FindDocParsAnd between(Date from, Date to) {
			// Not flattened: from and to are kept as given, null ends included.
			return add(Op.BETWEEN, Arrays.asList(from, to));
		}
	}
}
