package ru.welvatec.expiredPassport;

import javax.ejb.Local;

@Local
public interface ExpiredPassportController {

	/** True when the passport (its series and number, compared by digits) is in the list of invalid passports. */
	Boolean isExpired(String series, String number);
}
