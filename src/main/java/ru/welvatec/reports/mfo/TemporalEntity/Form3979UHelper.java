package ru.welvatec.reports.mfo.TemporalEntity;

import java.io.Serializable;

public class Form3979UHelper implements Serializable {

	private static final long serialVersionUID = 1L;
}
