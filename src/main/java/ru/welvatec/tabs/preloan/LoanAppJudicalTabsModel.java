package ru.welvatec.tabs.preloan;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.tabs.ClientJudicalTab;
import ru.welvatec.tabs.ClientNaturalTab;
import ru.welvatec.tabs.ModelWithClientTabs;
import ru.welvatec.tabs.SimpleTab;
import ru.welvatec.tabs.Tab;

/**
 * The tabs of a legal entity's loan application: the application, its pledges and one tab per
 * applicant. The task flow gets the application's bean and the read-only flag.
 */
public abstract class LoanAppJudicalTabsModel extends ModelWithClientTabs<CoApplicant> {

	private static final long serialVersionUID = 1L;

	public LoanAppJudicalTabsModel(String taskflowIdStr, Object backingBean, Boolean pbReadOnly) {
		super(taskflowIdStr);
		getParameters().put("AppJudicalEditMB", backingBean);
		getParameters().put("PbReadOnly", pbReadOnly);
	}

	@Override
	public List<Tab> obtainTabs() {
		List<Tab> ret = new ArrayList<>();
		ret.add(new SimpleTab("MainInfo", "Общая информация"));
		ret.add(new SimpleTab("Pledge", "Залог"));
		for (CoApplicant clientData : getAllClientData()) {
			if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(clientData.getDoc().getType().getCode()))
				ret.add(new ClientJudicalTab(clientData));
			else
				ret.add(new ClientNaturalTab(clientData));
		}
		return ret;
	}

	public void selectMainInfoTab() {
		selectSimpleTab("MainInfo");
	}

	public void selectPledgeTab() {
		selectSimpleTab("Pledge");
	}
}
