package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;

public class AMLPaymentPurposeSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;
}
