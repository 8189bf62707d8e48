package ru.welvatec.abs;

import java.io.Serializable;

public class TimeContainer implements Serializable {

	private static final long serialVersionUID = 1L;
}
