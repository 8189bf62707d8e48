package ru.welvatec.backing.preloan.schema04;

import java.io.Serializable;

public class PropertyJudical04MB implements Serializable {

	private static final long serialVersionUID = 1L;
}
