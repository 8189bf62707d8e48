package ru.welvatec.esia;

import javax.ejb.Local;

/**
 * Sign-in through ESIA (the state's identity service, service esia of ExternalServiceClient): the
 * address the user is sent to, and the person ESIA gives back for the code, recorded as an
 * EsiaRecord (FINISHED) of the client with that passport or SNILS. Answers are JSON.
 */
@Local
public interface EsiaLogic {

	/**
	 * {"url": the ESIA sign-in address with the program's client id (general option EsiaClientId),
	 * return address (EsiaRedirectUri), scope and a new state}.
	 */
	String generateUrl();

	/**
	 * Gets from ESIA the person of the authorization code and records it under the client found by
	 * its passport or SNILS: {"client": the client's id or null, and the person's data}.
	 */
	String processEsiaResponse(String authCode);

	/** Gets from ESIA the result of the biometric check of the token and records it under the client. */
	void processEsiaEBSResponse(String verifyToken);
}
