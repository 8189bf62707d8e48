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
 * The tabs of a loan application: the application, the underwriter's conclusion and one tab per
 * applicant. The task flow gets the application's bean (ApplicationEditMB) and the read-only flag.
 */
public abstract class LoanAppTabsModel extends ModelWithClientTabs<CoApplicant> {

	private static final long serialVersionUID = 1L;

	public LoanAppTabsModel(String taskflowIdStr, Object backingBean, Boolean pbReadOnly) {
		super(taskflowIdStr);
		getParameters().put("ApplicationEditMB", backingBean);
		getParameters().put("PbReadOnly", pbReadOnly);
	}

	@Override
	public List<Tab> obtainTabs() {
		List<Tab> ret = new ArrayList<>();
		ret.add(new SimpleTab("MainInfo", "Заявка"));
		ret.add(new SimpleTab("Underwright", "Андеррайтинг"));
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

	public void selectUnderwrightTab() {
		selectSimpleTab("Underwright");
	}
}
