package ru.welvatec.backing.bbr;

import java.io.Serializable;

public class MapDocsForChoice implements Serializable {

	private static final long serialVersionUID = 1L;
}
