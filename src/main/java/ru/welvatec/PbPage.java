package ru.welvatec;

import java.io.Serializable;

public class PbPage implements Serializable {

	private static final long serialVersionUID = 1L;
}
