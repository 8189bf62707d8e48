package ru.welvatec.backing.clients;

import java.io.Serializable;

public class UpdateClientServiceModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
