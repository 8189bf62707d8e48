package ru.welvatec.web.aml.temporalEntity;

import java.io.Serializable;

public class AMLContragentSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;
}
