/*
 * Base for edit-page beans that adds exit handling. onExit closes the browser window when the page
 * is marked as unable to go back, and otherwise navigates by the "back" outcome. Exit confirmation
 * is off by default.
 */
package ru.welvatec;

import javax.faces.event.ActionEvent;

public abstract class PbEditPageBackingBeanBase extends PbBackingBeanBase {

	/**
	 * Требуется ли подтверждение выхода
	 * 
	 * @return false
	 */
	public boolean isBackConfirmationRequired(){
		return false;
	}
	
	/**
	 * Сообщение о подтверждении выхода
	 * 
	 * @return текст сообщения
	 */
	public String getBackConfirmationMessage(){
		return "Обнаружены несохраненные изменения. Выйти?";
	}
	
	protected final PbPage pbPage = PbPage.getCurrentInstance();

	public void onExit(ActionEvent event) {
		exit();
	}
	
	/**
	 * null means the value was never set, and getCanGoBack treats that as true.
	 */
	private Boolean canGoBack = null;

	public Boolean getCanGoBack() {
		
		if (canGoBack == null) {
			canGoBack = true;
		}
		
	    return canGoBack;
	}

	public void setCanGoBack(Boolean canGoBack) {
	    this.canGoBack = canGoBack;
	}

	protected void exit()  {

		// A page that cannot go back is treated as opened in its own tab, so it exits by closing
		// the window.
		boolean isTab = ! getCanGoBack();
		
		if (isTab) {
			// закрываем окно
			ru.welvatec.jsf.JSFUtils.executeScript("window.close();");
		} else {
			ru.welvatec.jsf.JSFUtils.handleNavigation("back");
		}
		
	}
}
