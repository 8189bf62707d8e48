package ru.welvatec.preloan.smev;

/**
 * The kinds of requests sent over SMEV: the Pension Fund's check of a SNILS, the tax service's
 * register of small and medium businesses, the tax service's exclusion from EGRUL/EGRIP, the tax
 * service's search of a person's INN by the passport.
 */
public enum SmevReqType {
	PFR_ILS, FNS_RMSP, FNS_EGRIPUL, FNS_INN
}
