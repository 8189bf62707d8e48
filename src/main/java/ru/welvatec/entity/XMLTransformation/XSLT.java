package ru.welvatec.entity.XMLTransformation;

import java.io.Serializable;

public class XSLT implements Serializable {

	private static final long serialVersionUID = 1L;
}
