package ru.welvatec.abs.server;

import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.welvatec.PbUtils;

/**
 * XML of the exchange with the core banking system: new documents, the error answer, the text of a
 * document and its logging.
 */
public final class AbsXmlUtils {

	private static final Logger LOGGER = Logger.getLogger(AbsServiceLogic.class.getName());

	private AbsXmlUtils() {
	}

	public static Document newDocument() {
		try {
			return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The document as text. */
	public static String toText(Document doc) {
		try {
			TransformerFactory factory = TransformerFactory.newDefaultInstance();
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			Transformer t = factory.newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes the document to the log (level FINE). */
	public static void logXml(Document doc) {
		if (doc != null)
			LOGGER.log(Level.FINE, toText(doc));
	}

	/** The answer to a request that failed: Error with the message of the cause. */
	public static Document getErrorResponse(Exception e) {
		Document doc = newDocument();
		Element root = doc.createElement("Error");
		String message = PbUtils.obtainCause(e).getMessage();
		root.setTextContent(message == null ? PbUtils.obtainCause(e).getClass().getName() : message);
		doc.appendChild(root);
		return doc;
	}
}
