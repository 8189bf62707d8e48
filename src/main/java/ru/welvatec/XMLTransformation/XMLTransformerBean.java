/*
 * Reads the code from a transformation descriptor, and stores and looks up XSLT and XSD records by
 * code through the persistence unit.
 */
package ru.welvatec.XMLTransformation;

import java.io.InputStream;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.welvatec.PbUtils;
import ru.welvatec.entity.XMLTransformation.XSD;
import ru.welvatec.entity.XMLTransformation.XSLT;
import ru.welvatec.exception.BusinessLogicException;

@Stateless
public class XMLTransformerBean implements XMLTransformer {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@Override
	public String findXSLTCode(InputStream descriptor) {
		// Try-with-resources closes the caller's stream whether parsing succeeds or fails.
		try (InputStream in = descriptor) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
			// getAttribute returns an empty string when the attribute is absent, so the fallback
			// is the first code element anywhere below the root, in document order.
			String code = root.getAttribute("code");
			if (PbUtils.isStringEmpty(code)) {
				NodeList codes = root.getElementsByTagName("code");
				code = codes.getLength() == 0 ? null : codes.item(0).getTextContent();
			}
			if (PbUtils.isStringEmpty(code))
				throw new BusinessLogicException("В описании преобразования не указан код (code)");
			return code.trim();
		} catch (BusinessLogicException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessLogicException("Не удалось прочитать описание преобразования: " + e.getMessage(), e);
		}
	}

	private <T> T byCode(Class<T> type, String code) {
		// The simple class name serves as the JPQL entity name; when several records share the
		// code, the first one returned is taken, in no set order.
		List<T> found = em.createQuery("select x from " + type.getSimpleName() + " x where x.code = :code", type)
				.setParameter("code", code).getResultList();
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public XSLT findXSLT(String code) {
		return byCode(XSLT.class, code);
	}

	@Override
	public void createXSLT(XSLT xslt) {
		em.persist(xslt);
	}

	@Override
	public void editXSLT(XSLT xslt) {
		// Uses merge rather than persist, so a detached record with an existing id is updated.
		em.merge(xslt);
	}

	@Override
	public XSD findXSD(String code) {
		return byCode(XSD.class, code);
	}

	@Override
	public void createXSD(XSD xsd) {
		em.persist(xsd);
	}

	@Override
	public void editXSD(XSD xsd) {
		em.merge(xsd);
	}
}
