/*
 * Exports and imports the AML control fields of clients, matched across installations by document
 * type and INN. Export walks every non-deleted client that has an INN and writes each field that
 * is set, writing a glossary reference as its record's code. Import finds the single matching
 * client for each client element, sets or clears its fields and turns codes back into record ids.
 * A changed client is then moved to its own state, and each problem adds a line to the returned
 * protocol.
 */
package ru.welvatec.deutsche.aml.clients;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;

@Stateless
public class DeutscheClientTransferLogicBean implements DeutscheClientTransferLogic {

	/**
	 * These are the control fields both directions handle; any other field element in a file is
	 * ignored on import.
	 */
	static final List<String> FIELDS = Arrays.asList("AMLStatus", "AMLCheckStatus", "AMLResponsible",
			"AMLFixedResponsible", "Priority", "KYCCheckStatus");
	/**
	 * Only export walks this list, skipping a type the installation does not define; import takes
	 * the type from each element.
	 */
	static final List<String> TYPES = Arrays.asList(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, PreloanConfig.DOC_CODE_CLIENT,
			"ClientContragent");

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A file with a DOCTYPE declaration fails to parse, and entity references are not
		// expanded.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	@Override
	public void exportClientsDataToXml(OutputStream out) {
		try {
			Document xml = builder().newDocument();
			Element root = xml.createElement("clients");
			xml.appendChild(root);
			for (String type : TYPES) {
				if (ejbDocType.findOrNull(type) == null)
					continue;
				for (PbDocument client : ejbDoc.find(type).where().state().ne("DELETED").readAllFields().getAll()) {
					String inn = client.obtainStringFieldValue("INN");
					// A client without INN could not be matched on import, so it is left out.
					if (inn == null)
						continue;
					Element element = xml.createElement("client");
					element.setAttribute("type", type);
					element.setAttribute("inn", inn);
					for (String field : FIELDS) {
						// Fields the type lacks and null values are not written, so on import they
						// read as missing.
						if (!client.isValidFieldCode(field) || client.get(field) == null)
							continue;
						Object value = client.get(field);
						Element f = xml.createElement("field");
						f.setAttribute("code", field);
						// A glossary field holds a record id; its record's code is written
						// instead, and import turns that code back into an id in the receiving
						// glossary.
						f.setTextContent(isDict(type, field) ? ejbGloss.find((Long) value).getCode() : value.toString());
						element.appendChild(f);
					}
					root.appendChild(element);
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(xml), new StreamResult(out));
		} catch (Exception e) {
			throw new BusinessLogicException("Ошибка выгрузки клиентов", e);
		}
	}

	private boolean isDict(String type, String field) {
		PbDocumentFieldDescription description = ejbDocType.findField(type, field);
		return description != null && description.getDictId() != null;
	}

	@Override
	public String importClientsDataFromXml(InputStream in, Boolean removeMissingControlValues) {
		StringBuilder protocol = new StringBuilder();
		NodeList clients;
		try {
			// Any failure to read or parse the stream ends the whole import with this exception
			// before any client is changed.
			clients = builder().parse(in).getDocumentElement().getElementsByTagName("client");
		} catch (Exception e) {
			throw new BusinessLogicException("Файл не является выгрузкой клиентов", e);
		}
		int updated = 0;
		for (int i = 0; i < clients.getLength(); i++) {
			Element element = (Element) clients.item(i);
			String type = element.getAttribute("type");
			String inn = element.getAttribute("inn");
			// A type the installation lacks finds nothing, so it is reported as a client not
			// found.
			List<PbDocument> found = ejbDocType.findOrNull(type) == null ? java.util.Collections.emptyList()
					: ejbDoc.find(type).where().state().ne("DELETED").and().field("INN").eq(inn).readAllFields().getAll();
			// Zero matches add a "client not found" line and several matches a "several clients
			// found" line; in both cases the element is skipped.
			if (found.size() != 1) {
				protocol.append("ИНН ").append(inn).append(": ").append(found.isEmpty() ? "клиент не найден" : "найдено несколько клиентов")
						.append('\n');
				continue;
			}
			PbDocument client = found.get(0);
			Map<String, String> values = new HashMap<>();
			NodeList fields = element.getElementsByTagName("field");
			for (int j = 0; j < fields.getLength(); j++) {
				Element f = (Element) fields.item(j);
				// If a field code repeats within an element, its last text wins.
				values.put(f.getAttribute("code"), f.getTextContent());
			}
			for (String field : FIELDS) {
				if (!client.isValidFieldCode(field))
					continue;
				String text = values.get(field);
				// A field absent from the element is cleared only when removeMissingControlValues
				// is TRUE; null counts as false.
				if (text == null) {
					if (Boolean.TRUE.equals(removeMissingControlValues))
						ejbDoc.putFieldValue(client, field, null);
					continue;
				}
				if (isDict(type, field)) {
					// The text is a record code within the field's glossary. An unknown code adds
					// a protocol line and leaves the field as it was.
					Glossary record = ejbGloss.findOrNull(ejbDocType.findField(type, field).getDictId(), text, null);
					if (record == null) {
						protocol.append("ИНН ").append(inn).append(": нет значения ").append(text).append(" поля ").append(field)
								.append('\n');
						continue;
					}
					ejbDoc.putFieldValue(client, field, record.getId());
				} else {
					ejbDoc.putFieldValue(client, field, text);
				}
			}
			// Only a client with a changed field is moved to its current state code and counted;
			// unchanged clients are left alone.
			if (client.isAnyFieldChanged()) {
				ejbWorkFlow.moveState(client, client.getState().getCode(), null);
				updated++;
			}
		}
		// Example: five client elements, one of them not found and three changed, give "Обновлено
		// клиентов: 3 из 5", because the total counts every element.
		protocol.append("Обновлено клиентов: ").append(updated).append(" из ").append(clients.getLength());
		return protocol.toString();
	}
}
