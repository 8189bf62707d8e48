package ru.welvatec.backing;

import java.io.Serializable;

import javax.faces.context.FacesContext;

/**
 * The session's administration menu (session bean admMenuMB): whether the hidden administration
 * items are shown in production mode.
 */
public class AdmMenuMB implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean showAdminMenuInProductionMode = Boolean.FALSE;

	public Boolean getShowAdminMenuInProductionMode() {
		return showAdminMenuInProductionMode;
	}

	public void setShowAdminMenuInProductionMode(Boolean showAdminMenuInProductionMode) {
		this.showAdminMenuInProductionMode = showAdminMenuInProductionMode;
	}

	/** Loads the current page again, whole. */
	public static void refreshPage() {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ctx.getApplication().getNavigationHandler().handleNavigation(ctx, null,
				ctx.getViewRoot().getViewId() + "?faces-redirect=true");
		ctx.renderResponse();
	}
}
