package ru.welvatec.aml.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.List;

import ru.welvatec.aml.config.entity.AmlCheck;
import ru.welvatec.aml.config.entity.AmlClientGroup;
import ru.welvatec.aml.config.entity.AmlControlledDescr;
import ru.welvatec.aml.config.entity.AmlItems;
import ru.welvatec.aml.config.entity.AmlScoringCategories;
import ru.welvatec.exception.BusinessLogicException;

/**
 * The content of a version of the AML settings, kept as an XML file:
 *
 * <pre>
 * &lt;amlConfig versionNumber="3" description="..."&gt;
 *   &lt;checks&gt;&lt;check code="OnlineCheckPayments" name="..." saveResults="true"&gt;
 *     &lt;rule code="R1" name="..." description="..." field="AmtD" condition="GT" value="600000" points="1"/&gt;
 *   &lt;/check&gt;&lt;/checks&gt;
 *   &lt;clientScoringCategories&gt;&lt;category code="SUSPICIOUS" name="..." minPoints="10"/&gt;&lt;/clientScoringCategories&gt;
 *   &lt;contragentScoringCategories/&gt; &lt;bankCorrespondentClientScoringCategories/&gt;
 *   &lt;clientGroups&gt;&lt;group code="G1" name="..." description="..."/&gt;&lt;/clientGroups&gt;
 *   &lt;clientControlledDescrs&gt;&lt;controlledDescr code="T1" name="..." description="..."/&gt;&lt;/clientControlledDescrs&gt;
 * &lt;/amlConfig&gt;
 * </pre>
 */
public class AmlConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AmlConfigVersionInfo versionInfo;
	private final AmlItems<AmlCheck> amlChecks;
	private final AmlScoringCategories amlClientScoringCategories;
	private final AmlScoringCategories amlContragentScoringCategories;
	private final AmlScoringCategories amlBankCorrespondentClientScoringCategories;
	private final AmlItems<AmlClientGroup> amlClientGroups;
	private final AmlItems<AmlControlledDescr> amlClientControlledDescrs;
	private boolean changed;

	private AmlConfig(Element root) {
		String number = root.getAttribute("versionNumber");
		versionInfo = new AmlConfigVersionInfo(number.isEmpty() ? null : Integer.valueOf(number.trim()),
				root.getAttribute("description"));
		amlChecks = new AmlItems<>("check", child(root, "checks"), AmlCheck::new);
		amlClientScoringCategories = new AmlScoringCategories(child(root, "clientScoringCategories"));
		amlContragentScoringCategories = new AmlScoringCategories(child(root, "contragentScoringCategories"));
		amlBankCorrespondentClientScoringCategories = new AmlScoringCategories(
				child(root, "bankCorrespondentClientScoringCategories"));
		amlClientGroups = new AmlItems<>("group", child(root, "clientGroups"), AmlClientGroup::new);
		amlClientControlledDescrs = new AmlItems<>("controlledDescr", child(root, "clientControlledDescrs"),
				AmlControlledDescr::new);
	}

	private static Element child(Element parent, String tag) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && tag.equals(((Element) node).getTagName()))
				return (Element) node;
		}
		return null;
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/** Reads the configuration file; BusinessLogicException when it is not one. */
	public static AmlConfig parse(byte[] content) {
		try {
			Element root = builder().parse(new ByteArrayInputStream(content)).getDocumentElement();
			if (!"amlConfig".equals(root.getTagName()))
				throw new BusinessLogicException("Файл не является файлом настроек проверок");
			return new AmlConfig(root);
		} catch (BusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessLogicException("Не удалось прочитать файл настроек проверок", e);
		}
	}

	/** The configuration as its file. */
	public byte[] toXml() {
		try {
			Document doc = builder().newDocument();
			Element root = doc.createElement("amlConfig");
			doc.appendChild(root);
			if (versionInfo.getVersionNumber() != null)
				root.setAttribute("versionNumber", versionInfo.getVersionNumber().toString());
			if (versionInfo.getDescription() != null)
				root.setAttribute("description", versionInfo.getDescription());
			append(doc, root, "checks", amlChecks);
			append(doc, root, "clientScoringCategories", amlClientScoringCategories);
			append(doc, root, "contragentScoringCategories", amlContragentScoringCategories);
			append(doc, root, "bankCorrespondentClientScoringCategories", amlBankCorrespondentClientScoringCategories);
			append(doc, root, "clientGroups", amlClientGroups);
			append(doc, root, "clientControlledDescrs", amlClientControlledDescrs);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new BusinessLogicException("Не удалось записать файл настроек проверок", e);
		}
	}

	private static void append(Document doc, Element root, String tag, AmlItems<?> items) {
		Element element = doc.createElement(tag);
		items.write(doc, element);
		root.appendChild(element);
	}

	/** A copy of the configuration as a new version. */
	public AmlConfig copyAsVersion(Integer versionNumber) {
		AmlConfig copy = parse(toXml());
		copy.versionInfo.setVersionNumber(versionNumber);
		copy.changed = true;
		return copy;
	}

	public AmlConfigVersionInfo getVersionInfo() {
		return versionInfo;
	}

	public AmlItems<AmlCheck> getAmlChecks() {
		return amlChecks;
	}

	public AmlScoringCategories getAmlClientScoringCategories() {
		return amlClientScoringCategories;
	}

	public AmlScoringCategories getAmlContragentScoringCategories() {
		return amlContragentScoringCategories;
	}

	public AmlScoringCategories getAmlBankCorrespondentClientScoringCategories() {
		return amlBankCorrespondentClientScoringCategories;
	}

	/** The groups of AML clients. */
	public List<AmlClientGroup> getAmlClientGroups() {
		return amlClientGroups.findAll();
	}

	/** The templates of the payment purposes controlled for the clients. */
	public List<AmlControlledDescr> getAmlClientControlledDescrs() {
		return amlClientControlledDescrs.findAll();
	}

	/** Whether the configuration was changed since it was read or saved. */
	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
