package ru.welvatec.aml.temporalEntity;

import java.io.Serializable;

public class AMLScoringResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
