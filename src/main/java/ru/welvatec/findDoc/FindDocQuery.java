package ru.welvatec.findDoc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import ru.welvatec.PbDoc.enums.DocDateSearchType;

/**
 * What a document search asks for: the type, conditions on the head (id, parent, state, date) and
 * on field values, which fields to read, and whether the user's read access is checked.
 * PbDocumentController.findByQuery runs it.
 */
public class FindDocQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Target {
		ID, PARENT, STATE, DATE, FIELD
	}

	public enum Op {
		EQ, NE, GE, LE, GT, LT, IS_NULL, IS_NOT_NULL, BETWEEN
	}

	/** One condition: the target (a field when FIELD), the operation and its values. */
	public static class Condition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Target target;
		private final String fieldCode;
		private final Op op;
		private final List<Object> values;

		public Condition(Target target, String fieldCode, Op op, Collection<?> values) {
			this.target = target;
			this.fieldCode = fieldCode;
			this.op = op;
			this.values = new ArrayList<>(values);
		}

		public Target getTarget() {
			return target;
		}

		public String getFieldCode() {
			return fieldCode;
		}

		public Op getOp() {
			return op;
		}

		public List<Object> getValues() {
			return values;
		}
	}

	private String typeCode;
	private Long typD;
	private final List<Condition> conditions = new ArrayList<>();
	/** null: no field is read; empty with readAllFields: every field. */
	private List<String> fieldsToRead;
	private boolean readAllFields;
	private boolean checkAccess = true;
	private DocDateSearchType dateSearchType = DocDateSearchType.ALL;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public Long getTypD() {
		return typD;
	}

	public void setTypD(Long typD) {
		this.typD = typD;
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	public void addCondition(Condition condition) {
		conditions.add(condition);
	}

	public List<String> getFieldsToRead() {
		return fieldsToRead;
	}

	public void setFieldsToRead(List<String> fieldsToRead) {
		this.fieldsToRead = fieldsToRead;
	}

	public boolean isReadAllFields() {
		return readAllFields;
	}

	public void setReadAllFields(boolean readAllFields) {
		this.readAllFields = readAllFields;
	}

	public boolean isCheckAccess() {
		return checkAccess;
	}

	public void setCheckAccess(boolean checkAccess) {
		this.checkAccess = checkAccess;
	}

	public DocDateSearchType getDateSearchType() {
		return dateSearchType;
	}

	public void setDateSearchType(DocDateSearchType dateSearchType) {
		this.dateSearchType = dateSearchType == null ? DocDateSearchType.ALL : dateSearchType;
	}

	/** Adds a condition on the document date: from (inclusive) to (inclusive); null ends are open. */
	public void addDateRange(Date from, Date to) {
		List<Object> values = new ArrayList<>();
		values.add(from);
		values.add(to);
		conditions.add(new Condition(Target.DATE, null, Op.BETWEEN, values));
	}
}
