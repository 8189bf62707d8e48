package ru.welvatec.XMLTransformation;

import java.io.InputStream;

import javax.ejb.Local;

import ru.welvatec.entity.XMLTransformation.XSD;
import ru.welvatec.entity.XMLTransformation.XSLT;

/**
 * The stored XSL transformations and XML schemas.
 */
@Local
public interface XMLTransformer {

	/**
	 * The code of the transformation that the descriptor (an XML file beside the .xslt file) names: its
	 * root element's attribute code, or else the text of its element code. The stream is closed.
	 */
	String findXSLTCode(InputStream descriptor);

	/** The transformation of the code; null when there is none. */
	XSLT findXSLT(String code);

	void createXSLT(XSLT xslt);

	void editXSLT(XSLT xslt);

	/** The schema of the code; null when there is none. */
	XSD findXSD(String code);

	void createXSD(XSD xsd);

	void editXSD(XSD xsd);
}
