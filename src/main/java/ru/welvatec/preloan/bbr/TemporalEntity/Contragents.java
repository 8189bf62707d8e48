package ru.welvatec.preloan.bbr.TemporalEntity;

import java.io.Serializable;

public class Contragents implements Serializable {

	private static final long serialVersionUID = 1L;
}
