package ru.welvatec.jsf;

import javax.ejb.Local;

/**
 * The task flows of the pages of the main window, registered by the main page (NavigationMB).
 */
@Local
public interface PageManager {

	/** Registers the task flow ("path#id") shown for the page. */
	void addPage(String pageCode, String taskFlowId);

	/** Registers a page that is opened in a new browser tab under the given view name. */
	void addNewTabPage(String pageName, String viewName);

	/** The task flow of the page; the error page's for a page without one. */
	String obtainTaskFlow(PageId page);
}
