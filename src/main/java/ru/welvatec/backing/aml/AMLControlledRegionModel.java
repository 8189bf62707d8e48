package ru.welvatec.backing.aml;

import java.io.Serializable;

public class AMLControlledRegionModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
