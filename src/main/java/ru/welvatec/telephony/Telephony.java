package ru.welvatec.telephony;

import javax.ejb.Local;

/**
 * The telephone calls of the users: the telephony server at the address of the general option
 * TelephonyUrl is asked for the current call of the user; the answers are kept until the cache is
 * cleared.
 */
@Local
public interface Telephony {

	/** The number of the current user's active call; null when there is none. */
	String obtainCurrentCallPhoneNumber();

	/** The client whose phone (document Phone, field NUM; with no such type, the client's field Phone) is the number of the current call. */
	Long obtainCurrentCallClientId();

	/** Forgets the clients found for the numbers. */
	void clearActiveCahce();

	/** Ties the current user's call to the client (the number then finds the client). */
	void attachClientToPhoneCall(Long clientId);

	/** Asks the telephony server to put the current user through to the number; true when the server did. */
	Boolean makePhoneCall(String phoneNumber);

	/**
	 * Asks the telephony server to pass the call of one user (record of USER) to another; true when
	 * the server did.
	 */
	Boolean redirectPhoneCall(ru.welvatec.entity.Glossary fromUser, ru.welvatec.entity.Glossary toUser);
}
