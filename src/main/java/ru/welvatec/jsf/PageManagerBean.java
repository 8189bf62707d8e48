package ru.welvatec.jsf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.Singleton;

@Singleton
public class PageManagerBean implements PageManager {

	private static final String ERROR_PAGE = "ERRORPAGE";

	private final Map<String, String> pages = new ConcurrentHashMap<>();
	private final Map<String, String> newTabPages = new ConcurrentHashMap<>();

	@Override
	public void addPage(String pageCode, String taskFlowId) {
		pages.put(pageCode, taskFlowId);
	}

	@Override
	public void addNewTabPage(String pageName, String viewName) {
		newTabPages.put(pageName, viewName);
	}

	@Override
	public String obtainTaskFlow(PageId page) {
		String taskFlow = page == null ? null : pages.get(page.getCode());
		return taskFlow != null ? taskFlow : pages.get(ERROR_PAGE);
	}
}
