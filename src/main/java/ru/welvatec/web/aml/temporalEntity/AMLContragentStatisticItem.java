package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import ru.welvatec.web.general.TemporalEntity.PbTableModelItem;

/**
 * A row of the statistic of the control of participants: a level of investigation (an AML status) and its participants that came on check, passed the control, need a further check or are suspicious, and need no control.
 */
public class AMLContragentStatisticItem implements PbTableModelItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String id;
	private List<AMLContragentItem> lstOnCheck = new ArrayList<>();
	private List<AMLContragentItem> lstChecked = new ArrayList<>();
	private List<AMLContragentItem> lstAdditionalCheck = new ArrayList<>();
	private List<AMLContragentItem> lstNoNeedCheck = new ArrayList<>();

	public AMLContragentStatisticItem(String key, String id) {
		this.key = key;
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public String getId() {
		return id;
	}

	public List<AMLContragentItem> getLstOnCheck() {
		return lstOnCheck;
	}

	public List<AMLContragentItem> getLstChecked() {
		return lstChecked;
	}

	public List<AMLContragentItem> getLstAdditionalCheck() {
		return lstAdditionalCheck;
	}

	public List<AMLContragentItem> getLstNoNeedCheck() {
		return lstNoNeedCheck;
	}
}
