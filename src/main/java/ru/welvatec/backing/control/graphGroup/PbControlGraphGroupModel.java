package ru.welvatec.backing.control.graphGroup;

import java.io.Serializable;

public class PbControlGraphGroupModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
