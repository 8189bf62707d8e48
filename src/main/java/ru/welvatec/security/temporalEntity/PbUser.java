package ru.welvatec.security.temporalEntity;

import java.io.Serializable;

/**
 * A user of the application: the login (code of the USER record), the name and whether the user is
 * locked out.
 */
public class PbUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;
	private final String code;
	private final String name;
	private final Boolean isLocked;

	public PbUser(Long id, String code, String name, Boolean isLocked) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.isLocked = isLocked;
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public Boolean getIsLocked() {
		return isLocked;
	}
}
