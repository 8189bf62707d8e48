package ru.welvatec.aml.config;

import java.io.Serializable;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * The version of the AML settings the user works on in the settings pages, kept in the user's
 * session.
 */
public class AmlConfigWebContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String KEY = AmlConfigWebContext.class.getName();

	private AmlConfigVersion currentConfigVersion;

	/** The context of the current user's session. */
	public static AmlConfigWebContext getInstance() {
		Map<String, Object> session = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
		return (AmlConfigWebContext) session.computeIfAbsent(KEY, k -> new AmlConfigWebContext());
	}

	public AmlConfigVersion getCurrentConfigVersion() {
		return currentConfigVersion;
	}

	public void setCurrentConfigVersion(AmlConfigVersion currentConfigVersion) {
		this.currentConfigVersion = currentConfigVersion;
	}
}
