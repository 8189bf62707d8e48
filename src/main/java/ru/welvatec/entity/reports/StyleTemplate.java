package ru.welvatec.entity.reports;

import java.io.Serializable;

public class StyleTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
}
