/*
 * Answers the XML requests the core banking system sends. The root tag picks the handler,
 * attributes carry its inputs, and each handler builds a fresh answer document with AbsXmlUtils.
 * Both handlers skip user access checks, and a bad request surfaces as BusinessLogicException.
 */
package ru.welvatec.abs.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.entity.PbDocumentField;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.preloan.PreloanConfig;

@Stateless(name = "AbsServiceLogic")
public class AbsServiceLogicBean implements AbsServiceLogic {

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@Override
	public Document processRequest(Document request) {
		Element root = request.getDocumentElement();
		switch (root.getTagName()) {
		case "GetClient":
			return getClient(attr(root, "IdABS"));
		case "SetFinTransState":
			// IdABS is optional here: getAttribute gives an empty string when it is absent, which
			// setFinTransState treats as no id. A non-numeric id throws NumberFormatException.
			return setFinTransState(Long.valueOf(attr(root, "id")), attr(root, "state"), root.getAttribute("IdABS"));
		default:
			throw new BusinessLogicException("Неизвестный запрос %s", root.getTagName());
		}
	}

	private static String attr(Element e, String name) {
		// Checked first, because getAttribute returns an empty string for a missing attribute
		// instead of failing.
		if (!e.hasAttribute(name))
			throw new BusinessLogicException("В запросе %s нет атрибута %s", e.getTagName(), name);
		return e.getAttribute(name);
	}

	private Document getClient(String idAbs) {
		List<PbDocument> found = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().state().ne("DELETED").and()
				.field("IdABS").eq(idAbs).dontCheckAccess().readAllFields().getAll();
		if (found.isEmpty())
			throw new BusinessLogicException("Не найден клиент с IdABS = %s", idAbs);
		// When several live clients share the IdABS, the first one returned is answered.
		PbDocument client = found.get(0);
		Document doc = AbsXmlUtils.newDocument();
		Element root = doc.createElement("Client");
		root.setAttribute("id", client.getId().toString());
		root.setAttribute("state", client.getState().getCode());
		doc.appendChild(root);
		for (PbDocumentField field : client.getFields()) {
			Object value = field.obtainValue();
			if (value == null)
				continue;
			Element f = doc.createElement("Field");
			f.setAttribute("code", field.getMetaData().getFieldCode());
			// Dates go out as yyyy-MM-dd and decimals without an exponent, so 1E+3 becomes 1000;
			// fields with null values are left out.
			f.setTextContent(value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) value)
					: value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
			root.appendChild(f);
		}
		return doc;
	}

	private Document setFinTransState(Long id, String state, String idAbs) {
		// Only a planned document whose type code starts with FinTrans may move, and only to
		// FINISHED or DELETED.
		if (!"FINISHED".equals(state) && !"DELETED".equals(state))
			throw new BusinessLogicException("Недопустимое состояние операции %s", state);
		PbDocument finTrans = ejbDoc.findNoAccessCheck(id, null);
		if (!finTrans.getType().getCode().startsWith("FinTrans"))
			throw new BusinessLogicException("Документ %s не является финансовой операцией", id);
		if (!"PLAN".equals(finTrans.getState().getCode()))
			throw new BusinessLogicException("Операция %s не запланирована", id);
		// The ABS id is stored before the move, and only when the document's type has that field.
		if (idAbs != null && !idAbs.isEmpty() && finTrans.isValidFieldCode("IdABS"))
			ejbDoc.putFieldValue(finTrans, "IdABS", idAbs);
		ejbWorkFlow.moveStateAutomat(finTrans, state, null);
		Document doc = AbsXmlUtils.newDocument();
		doc.appendChild(doc.createElement("Ok"));
		return doc;
	}
}
