package ru.welvatec;

import java.net.URL;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;

/**
 * Checks of the service page.
 */
@Local
public interface Test {

	/**
	 * Brings the table TABLEIDGEN in step with the data: for each entity whose ids it gives out, the
	 * last id given is raised to the greatest id stored when it is lower (or the row is added).
	 */
	void checkTableIdGen();

	/** Connects to the address (GET) and returns the answer's HTTP code. */
	int testConnection(URL url);

	/**
	 * Makes the payment the XML describes and checks it by the AML rules of its kind (a cash operation by the cash check, a
	 * correspondent bank's client's payment by that check, an executed payment of a post-checked type by the post check,
	 * others online): the root element's
	 * name is the payment's document type, its attribute state the state it is saved in, each child element a field (its name the field's code, its
	 * text the value; dates as yyyy-MM-dd or dd.MM.yyyy). Returns the checked payment.
	 */
	PbDocument checkAmlPayment(String xml);
}
