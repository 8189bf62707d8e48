package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;

public class AMLPaymentItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
