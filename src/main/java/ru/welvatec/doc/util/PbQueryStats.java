package ru.welvatec.doc.util;

import java.io.Serializable;

public class PbQueryStats implements Serializable {

	private static final long serialVersionUID = 1L;
}
