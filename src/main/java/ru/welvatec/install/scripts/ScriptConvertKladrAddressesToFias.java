package ru.welvatec.install.scripts;

import java.io.Serializable;

public class ScriptConvertKladrAddressesToFias implements Serializable {

	private static final long serialVersionUID = 1L;
}
