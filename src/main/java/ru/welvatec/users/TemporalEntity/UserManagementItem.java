package ru.welvatec.users.TemporalEntity;

import java.io.Serializable;

public class UserManagementItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
