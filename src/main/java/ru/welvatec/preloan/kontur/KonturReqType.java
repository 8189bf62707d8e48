package ru.welvatec.preloan.kontur;

/**
 * The reports asked of Kontur about a company: its brief card or its details from the state
 * register.
 */
public enum KonturReqType {
	BRIEFREPORT, EGRDETAILS
}
