package ru.welvatec.backing.frontOffice.clients;

import java.io.Serializable;

public class BlackListClientsHelper implements Serializable {

	private static final long serialVersionUID = 1L;
}
