package ru.welvatec.backing.frontOffice.clients;

import java.io.Serializable;

/**
 * The page's bean of a front office client card, handed to the components that show the card
 * (Client and JudicalEntityClient, attribute pbBackingBean).
 */
public class ClientMB implements Serializable {

	private static final long serialVersionUID = 1L;
}
