package ru.welvatec.reports.TemporalEntity;

import java.io.Serializable;

public class RepAMLScoringData implements Serializable {

	private static final long serialVersionUID = 1L;
}
