package ru.welvatec.converters;

import java.io.Serializable;

public class CrutchSqlDateConverter implements Serializable {

	private static final long serialVersionUID = 1L;
}
