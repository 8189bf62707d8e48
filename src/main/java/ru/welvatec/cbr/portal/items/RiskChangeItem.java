package ru.welvatec.cbr.portal.items;

import java.io.Serializable;

public class RiskChangeItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
