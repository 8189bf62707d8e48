package ru.welvatec.web.cbr.temporalEntity;

import java.io.Serializable;

public class CbrMessageSearchParameters implements Serializable {

	private static final long serialVersionUID = 1L;
}
