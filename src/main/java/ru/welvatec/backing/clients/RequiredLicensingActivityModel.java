package ru.welvatec.backing.clients;

import java.io.Serializable;

public class RequiredLicensingActivityModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
