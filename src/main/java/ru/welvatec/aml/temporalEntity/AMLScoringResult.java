package ru.welvatec.aml.temporalEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;

/**
 * The outcome of a scoring run for each participant: scored, not supported (no scoring check in
 * the settings for it), failed, or waiting for data from outside systems.
 */
public class AMLScoringResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<PbDocument> listCalced = new ArrayList<>();
	private final List<PbDocument> listNotSupported = new ArrayList<>();
	private final List<PbDocument> listError = new ArrayList<>();
	private final List<PbDocument> listWaitUpdate = new ArrayList<>();

	public List<PbDocument> getListCalced() {
		return listCalced;
	}

	public List<PbDocument> getListNotSupported() {
		return listNotSupported;
	}

	public List<PbDocument> getListError() {
		return listError;
	}

	public List<PbDocument> getListWaitUpdate() {
		return listWaitUpdate;
	}
}
