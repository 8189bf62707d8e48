package ru.welvatec.clients.schema1.temporalEntity;

import java.io.Serializable;

public class ClosedBankClientAccountItem01 implements Serializable {

	private static final long serialVersionUID = 1L;
}
