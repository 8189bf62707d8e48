package ru.welvatec.aml.temporalEntity;

import java.io.Serializable;

public class AMLContextedCalcResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
