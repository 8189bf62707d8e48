package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the statistic of the control of operations: a level of investigation (a payment type) and its payments that came on check, passed the control, need a further check or were rejected, and need no control, with the status code of each group.
 */
public class AMLControlOperationStatisticItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String id;
	private String onCheckStatusCode;
	private String checkedStatusCode;
	private String additionalCheckStatusCode;
	private String noNeedCheckStatusCode;
	private Set<AMLFieldChangeHistoryItem> lstOnCheck = new HashSet<>();
	private Set<AMLFieldChangeHistoryItem> lstChecked = new HashSet<>();
	private Set<AMLFieldChangeHistoryItem> lstAdditionalCheck = new HashSet<>();
	private Set<AMLFieldChangeHistoryItem> lstNoNeedCheck = new HashSet<>();

	public AMLControlOperationStatisticItem(String key, String id, String onCheckStatusCode, String checkedStatusCode, String additionalCheckStatusCode, String noNeedCheckStatusCode) {
		this.key = key;
		this.id = id;
		this.onCheckStatusCode = onCheckStatusCode;
		this.checkedStatusCode = checkedStatusCode;
		this.additionalCheckStatusCode = additionalCheckStatusCode;
		this.noNeedCheckStatusCode = noNeedCheckStatusCode;
	}

	public String getKey() {
		return key;
	}

	public String getId() {
		return id;
	}

	public String getOnCheckStatusCode() {
		return onCheckStatusCode;
	}

	public String getCheckedStatusCode() {
		return checkedStatusCode;
	}

	public String getAdditionalCheckStatusCode() {
		return additionalCheckStatusCode;
	}

	public String getNoNeedCheckStatusCode() {
		return noNeedCheckStatusCode;
	}

	public Set<AMLFieldChangeHistoryItem> getLstOnCheck() {
		return lstOnCheck;
	}

	public Set<AMLFieldChangeHistoryItem> getLstChecked() {
		return lstChecked;
	}

	public Set<AMLFieldChangeHistoryItem> getLstAdditionalCheck() {
		return lstAdditionalCheck;
	}

	public Set<AMLFieldChangeHistoryItem> getLstNoNeedCheck() {
		return lstNoNeedCheck;
	}
}
