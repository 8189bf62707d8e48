package ru.welvatec.deutsche.aml.clients;

import java.io.InputStream;
import java.io.OutputStream;

import javax.ejb.Local;

/**
 * The transfer of the AML control values of the clients (AMLStatus, AMLCheckStatus,
 * AMLResponsible, AMLFixedResponsible, Priority, KYCCheckStatus) between installations of the
 * German scheme, as XML: &lt;clients&gt;&lt;client type="..." inn="..."&gt;&lt;field code="..."&gt;value&lt;/field&gt;...
 * A glossary value is written as its record's code.
 */
@Local
public interface DeutscheClientTransferLogic {

	void exportClientsDataToXml(OutputStream out);

	/**
	 * Sets the values of the file to the clients of the same type and INN; with
	 * removeMissingControlValues the values the file lacks are cleared. Returns the protocol.
	 */
	String importClientsDataFromXml(InputStream in, Boolean removeMissingControlValues);
}
