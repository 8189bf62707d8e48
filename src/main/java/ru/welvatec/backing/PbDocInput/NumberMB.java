package ru.welvatec.backing.PbDocInput;

import java.io.Serializable;

public class NumberMB implements Serializable {

	private static final long serialVersionUID = 1L;
}
