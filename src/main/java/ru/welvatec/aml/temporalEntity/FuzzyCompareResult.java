package ru.welvatec.aml.temporalEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Payments with similar purposes: for each compared payment the payments whose purpose is like
 * its own, and the purpose of every payment named.
 */
public class FuzzyCompareResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<Long, List<Long>> similarPaymentsMap = new LinkedHashMap<>();
	private final Map<Long, String> purposesMap = new LinkedHashMap<>();

	public Map<Long, List<Long>> getSimilarPaymentsMap() {
		return similarPaymentsMap;
	}

	public Map<Long, String> getPurposesMap() {
		return purposesMap;
	}
}
