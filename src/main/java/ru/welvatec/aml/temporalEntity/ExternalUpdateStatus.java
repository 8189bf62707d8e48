package ru.welvatec.aml.temporalEntity;

/**
 * How a request of a participant's data from an outside service (SPARK, Integrum, Kontur, SMEV FNS)
 * ended: the data were received and written (SUCCESSFUL), the request waits for its answer
 * (INPROGRESS), or the service gave no data (NOTFOUND).
 */
public enum ExternalUpdateStatus {
	SUCCESSFUL, INPROGRESS, NOTFOUND
}
