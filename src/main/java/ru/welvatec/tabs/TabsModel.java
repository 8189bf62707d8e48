package ru.welvatec.tabs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs of an edit page, shown in a region of the task flow the model is named after. refresh()
 * builds the tabs again (obtainTabs) and keeps the selected one when it is still there, else selects
 * the first. The parameters are handed to the tab's task flow, with the selected tab under
 * "selectedTab".
 */
public abstract class TabsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Map<String, Object> parameters = new HashMap<>();
	private List<Tab> tabs;
	private Tab selectedTab;
	// the tab asked for before the tabs were (re)built
	private String pendingCode;
	private Object pendingIdentifier;

	public TabsModel(String name) {
		this.name = name;
	}

	/** The tabs in the order they are shown. */
	public abstract List<Tab> obtainTabs();

	/** The task flow of the tabs' region. */
	public String getName() {
		return name;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void refresh() {
		tabs = new ArrayList<>(obtainTabs());
		Tab sel = null;
		if (pendingCode != null)
			sel = find(pendingCode, pendingIdentifier);
		if (sel == null && selectedTab != null)
			sel = find(selectedTab.getCode(), selectedTab.getIdentifier());
		select(sel != null ? sel : tabs.isEmpty() ? null : tabs.get(0));
		pendingCode = null;
		pendingIdentifier = null;
	}

	public List<Tab> getTabs() {
		if (tabs == null)
			refresh();
		return tabs;
	}

	public Tab getSelectedTab() {
		if (tabs == null)
			refresh();
		return selectedTab;
	}

	public void setSelectedTab(Tab tab) {
		select(tab);
	}

	public void selectSimpleTab(String code) {
		selectRepeatableTab(code, code);
	}

	/** Selects the tab of the code that shows the identifier; when there is none yet, at the next refresh. */
	public void selectRepeatableTab(String code, Object identifier) {
		Tab tab = tabs == null ? null : find(code, identifier);
		if (tab != null) {
			select(tab);
		} else {
			pendingCode = code;
			pendingIdentifier = identifier;
		}
	}

	private Tab find(String code, Object identifier) {
		for (Tab tab : tabs)
			if (tab.matches(code, identifier))
				return tab;
		return null;
	}

	private void select(Tab tab) {
		selectedTab = tab;
		parameters.put("selectedTab", tab);
	}
}
