package ru.welvatec.control.metric;

import java.io.Serializable;

public class PbMetricImplCache implements Serializable {

	private static final long serialVersionUID = 1L;
}
