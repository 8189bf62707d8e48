package ru.welvatec.preloan.bbr.TemporalEntity;

import java.io.Serializable;

public class OsvLine implements Serializable {

	private static final long serialVersionUID = 1L;
}
