package ru.welvatec.abs.server;

import javax.ejb.Local;

import org.w3c.dom.Document;

/**
 * The requests the core banking system (ABS) sends to the program, named by their root element:
 * <ul>
 * <li>GetClient (attribute IdABS): the client of that ABS id, answered as Client with its fields;</li>
 * <li>SetFinTransState (attributes id, state FINISHED or DELETED, IdABS): the ABS has carried out (or
 * refused) the planned financial transaction, which moves to that state; answered as Ok.</li>
 * </ul>
 */
@Local
public interface AbsServiceLogic {

	/** The answer to the request; BusinessLogicException for a request it does not know. */
	Document processRequest(Document request);
}
