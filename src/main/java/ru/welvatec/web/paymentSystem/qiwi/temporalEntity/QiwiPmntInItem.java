package ru.welvatec.web.paymentSystem.qiwi.temporalEntity;

import java.io.Serializable;

public class QiwiPmntInItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
