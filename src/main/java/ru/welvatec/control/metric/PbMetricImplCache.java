package ru.welvatec.control.metric;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The documents a control run has read, kept for its calculations: the clients by id.
 */
public class PbMetricImplCache implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<Long, PbDocument> mapClientById = new HashMap<>();

	public Map<Long, PbDocument> getMapClientById() {
		return mapClientById;
	}
}
