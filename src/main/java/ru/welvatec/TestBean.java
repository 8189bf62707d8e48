/*
 * Service page checks. The first brings the TABLEIDGEN id counters up to the stored data, and the
 * second probes an HTTP address. The third parses payment XML into field values using the type's
 * field descriptions, initiates the document, moves it to the requested state, runs one AML check
 * chosen by type and state, and reloads it.
 */
package ru.welvatec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TableGenerator;
import javax.persistence.metamodel.EntityType;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.exception.BusinessLogicException;

@Stateless
public class TestBean implements Test {

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private AntiMoneyLaunderingLogic ejbAml;
	@EJB
	private ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb ejbWorkFlow;

	/** The table generator of the entity's id field (in it or its superclasses); null when none. */
	private static Field idGenerator(Class<?> type) {
		// Walks up from the entity class to Object, so an id declared in a superclass is found;
		// the first field with both @Id and @TableGenerator wins.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.isAnnotationPresent(javax.persistence.Id.class) && f.isAnnotationPresent(TableGenerator.class))
					return f;
		return null;
	}

	@Override
	public void checkTableIdGen() {
		for (EntityType<?> entity : em.getMetamodel().getEntities()) {
			Field id = idGenerator(entity.getJavaType());
			if (id == null)
				continue;
			TableGenerator gen = id.getAnnotation(TableGenerator.class);
			// Skips generators of other tables and non-numeric ids, since only numeric maxima can
			// be compared with LASTID.
			if (!"TABLEIDGEN".equalsIgnoreCase(gen.table()) || !Number.class.isAssignableFrom(id.getType()))
				continue;
			// The entity and field names go into the JPQL as they are; max is null when the entity
			// has no rows, and then nothing is changed.
			Number max = (Number) em.createQuery("select max(e." + id.getName() + ") from " + entity.getName() + " e")
					.getSingleResult();
			if (max == null)
				continue;
			List<?> last = em.createNativeQuery("select LASTID from TABLEIDGEN where CLASSNAME = ?1")
					.setParameter(1, gen.pkColumnValue()).getResultList();
			// Adds a row for a missing key, or raises LASTID when it is null or lower than the
			// max: LASTID 90 with max 120 becomes 120, while a LASTID at or above the max is left
			// as it is.
			if (last.isEmpty())
				em.createNativeQuery("insert into TABLEIDGEN (CLASSNAME, LASTID) values (?1, ?2)")
						.setParameter(1, gen.pkColumnValue()).setParameter(2, max.longValue()).executeUpdate();
			else if (last.get(0) == null || ((Number) last.get(0)).longValue() < max.longValue())
				em.createNativeQuery("update TABLEIDGEN set LASTID = ?1 where CLASSNAME = ?2")
						.setParameter(1, max.longValue()).setParameter(2, gen.pkColumnValue()).executeUpdate();
		}
	}

	@Override
	public int testConnection(URL url) {
		try {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Waits up to 10 seconds to connect and up to 30 seconds for the answer; the finally
			// block drops the connection whether or not a code came back.
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			try {
				return con.getResponseCode();
			} finally {
				con.disconnect();
			}
		} catch (IOException e) {
			throw new BusinessLogicException("Не удалось соединиться с " + url + ": " + e.getMessage(), e);
		}
	}

	private static Object value(PbDocumentFieldDescription d, String text) {
		// Blank text gives null whatever the field type; otherwise the trimmed text is converted
		// by the type code.
		if (text == null || text.trim().isEmpty())
			return null;
		text = text.trim();
		switch (DocumentFieldTypes.fromCode(d.getType())) {
		case BOOLEAN:
			return Boolean.valueOf(text);
		case INTEGER:
		case DICT:
		case KLADR:
		case PBDOCID:
		case MULTIMEDIAID:
			return Long.valueOf(text);
		case FLOAT:
		case MONEY:
		case THOUSANDS:
			// Accepts a decimal comma, so 1234,50 becomes 1234.50.
			return new BigDecimal(text.replace(',', '.'));
		case DATE:
		case DATETIME:
			try {
				// A hyphen selects year-month-day, otherwise day.month.year is used; DATETIME
				// fields also get a java.sql.Date built from the parsed time.
				return new java.sql.Date(new SimpleDateFormat(text.contains("-") ? "yyyy-MM-dd" : "dd.MM.yyyy").parse(text).getTime());
			} catch (ParseException e) {
				throw new BusinessLogicException("Неверная дата '%s' поля %s", text, d.getFieldCode());
			}
		default:
			return text;
		}
	}

	@Override
	public PbDocument checkAmlPayment(String xml) {
		if (xml == null || xml.trim().isEmpty())
			throw new BusinessLogicException("Не задан XML платежа");
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// The parser is set not to expand entity references, resolve external entities, load
			// external DTDs or process XInclude.
			f.setExpandEntityReferences(false);
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new BusinessLogicException("Неверный XML платежа: " + e.getMessage(), e);
		}
		PbDocumentType type = ejbDocType.find(root.getTagName());
		Map<String, PbDocumentFieldDescription> fields = new HashMap<>();
		for (PbDocumentFieldDescription d : ejbDocType.findAllFields(type.getId()))
			fields.put(d.getFieldCode(), d);
		Map<String, Object> values = new HashMap<>();
		// Only element children count, so text and comment nodes between them are skipped; an
		// element the type does not know aborts the whole call before anything is saved.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			PbDocumentFieldDescription d = fields.get(((Element) n).getTagName());
			if (d == null)
				throw new BusinessLogicException("У документа %s нет поля %s", type.getCode(), ((Element) n).getTagName());
			values.put(d.getFieldCode(), value(d, n.getTextContent()));
		}
		// Checked after the fields, so field errors are reported first; the document is only
		// initiated once both checks pass.
		if (root.getAttribute("state").isEmpty())
			throw new BusinessLogicException("Не указано состояние платежа (атрибут state)");
		PbDocument payment = ejbWorkFlow.moveState(ejbDoc.initiate(type.getCode(), null, values), root.getAttribute("state"), null);
		// the check of the payment's kind, whose status its lists read
		List<PbDocument> checked = java.util.Collections.singletonList(payment);
		// The cash and correspondent type lists are tested first regardless of state; the post
		// check applies only to a COMPLETED payment of a listed type, and every other payment gets
		// the online check.
		if (ejbAml.obtainPaymentCashTypes().contains(type.getCode()))
			ejbAml.checkCashPayments(checked);
		else if (ejbAml.obtainPaymentBankCorrespondentTypes().contains(type.getCode()))
			ejbAml.checkBankCorrespondentPayments(checked);
		else if (payment.stateEquals("COMPLETED") && ejbAml.obtainPaymentTypesForCheckPost().contains(type.getCode()))
			ejbAml.offlineCheckPayments(checked);
		else
			ejbAml.onlineCheckPayment(payment);
		// Reloads the payment so the caller gets it as it stands after the check.
		return ejbDoc.find(payment.getId());
	}
}
