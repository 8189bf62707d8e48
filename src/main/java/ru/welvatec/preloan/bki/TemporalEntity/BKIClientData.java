package ru.welvatec.preloan.bki.TemporalEntity;

import java.io.Serializable;

public class BKIClientData implements Serializable {

	private static final long serialVersionUID = 1L;
}
