/*
 * Keeps, in one instance shared by all callers, the task flow of each main-window page and the
 * view of each new-tab page, and answers which task flow a page shows. Registering a code again
 * replaces its earlier value.
 */
package ru.welvatec.jsf;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.Singleton;
import javax.faces.context.FacesContext;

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

	/**
	 * The page's task flow; the error page's for a page with none, or whose definition the web application
	 * does not hold.
	 */
	@Override
	public String obtainTaskFlow(PageId page) {
		String taskFlow = page == null ? null : pages.get(page.getCode());
		return taskFlow != null && isShipped(taskFlow) ? taskFlow : pages.get(ERROR_PAGE);
	}

	private static boolean isShipped(String taskFlow) {
		FacesContext context = FacesContext.getCurrentInstance();
		try {
			// Only the part before "#" names the definition, so "/flows/a.xml#a" is checked as
			// "/flows/a.xml". Outside a faces request the flow is taken as present, and a path the
			// context rejects as malformed counts as absent, giving the error page.
			return context == null || context.getExternalContext().getResource(taskFlow.split("#")[0]) != null;
		} catch (MalformedURLException e) {
			return false;
		}
	}
}
