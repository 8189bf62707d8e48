package ru.welvatec.lowerlevel;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.findDoc.FindDocPars;
import ru.welvatec.general.Utility;

/**
 * The choice of a document (pb:documentChoice): the ids of the documents of the type {@code docType}, in
 * the state and with the field values, parent and exclusions of the bean's {@code filterParameters} (not
 * deleted when it names no state), given to the bean's {@code filter} (List, date, PbDocFilterParameters,
 * filterParameter), which narrows the list in place or fills it with ids or documents; each is shown by
 * the bean's {@code visibleValue} (PbDocument to String), else by its title: its name (a person's full
 * name) or its type's description. The value is the document's id.
 */
public class DocumentChoice extends ChoiceBase {

	public static final FacesBean.Type TYPE = new FacesBean.Type(ChoiceBase.TYPE);
	public static final PropertyKey DOC_TYPE_KEY = TYPE.registerKey("docType", String.class);
	public static final PropertyKey FILTER_PARAMETERS_KEY = TYPE.registerKey("filterParameters",
			PbDocFilterParameters.class);
	public static final PropertyKey VISIBLE_VALUE_KEY = TYPE.registerKey("visibleValue", MethodExpression.class,
			PropertyKey.CAP_NOT_BOUND);
	public static final String COMPONENT_TYPE = "ru.welvatec.lowerlevel.DocumentChoice";

	static {
		TYPE.lock();
	}

	@Override
	protected List<SelectItem> obtainItems(FacesContext context, Date date) {
		PbDocFilterParameters params = getFilterParameters();
		List<Object> list = new ArrayList<>();
		if (getDocType() != null) {
			for (PbDocument doc : find(params).getAll()) {
				list.add(doc.getId());
			}
		}
		filter(list, date, params, getFilterParameter());
		List<SelectItem> items = new ArrayList<>();
		for (Object item : list) {
			// a document the filter gave is read again with every field, which its visible value may read
			PbDocument doc = ejbDoc().find(item instanceof PbDocument ? ((PbDocument) item).getId() : (Long) item);
			items.add(new SelectItem(doc.getId(), title(context, doc)));
		}
		return items;
	}

	private FindDocPars find(PbDocFilterParameters params) {
		FindDocPars find = ejbDoc().find(getDocType());
		if (params != null && params.getStateCode() != null) {
			find.where().state().eq(params.getStateCode());
		} else {
			find.where().state().ne("DELETED");
		}
		if (params == null) {
			return find;
		}
		if (params.getFldEquals() != null) {
			for (Map.Entry<String, Set> field : params.getFldEquals().entrySet()) {
				find.and().field(field.getKey()).eq(field.getValue());
			}
		}
		if (params.getFldNotEquals() != null) {
			for (Map.Entry<String, Set> field : params.getFldNotEquals().entrySet()) {
				find.and().field(field.getKey()).ne(field.getValue());
			}
		}
		if (params.getParentId() != null) {
			find.and().parent().eq(params.getParentId());
		}
		if (params.getExcludeIds() != null && !params.getExcludeIds().isEmpty()) {
			find.and().id().ne(params.getExcludeIds());
		}
		return find;
	}

	private String title(FacesContext context, PbDocument doc) {
		MethodExpression visibleValue = getVisibleValue();
		if (visibleValue != null) {
			return (String) visibleValue.invoke(context.getELContext(), new Object[] { doc });
		}
		String name = PbUtils.lookupEjb(Utility.class).obtainFIO(doc);
		return !PbUtils.isStringEmpty(name) ? name
				: PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class).obtainDocumentLogic(doc.getType().getCode())
						.obtainDescription(doc);
	}

	private PbDocumentController ejbDoc() {
		return PbUtils.lookupEjb(PbDocumentController.class);
	}

	public String getDocType() {
		return (String) getProperty(DOC_TYPE_KEY);
	}

	public void setDocType(String docType) {
		setProperty(DOC_TYPE_KEY, docType);
	}

	public PbDocFilterParameters getFilterParameters() {
		return (PbDocFilterParameters) getProperty(FILTER_PARAMETERS_KEY);
	}

	public void setFilterParameters(PbDocFilterParameters filterParameters) {
		setProperty(FILTER_PARAMETERS_KEY, filterParameters);
	}

	public MethodExpression getVisibleValue() {
		return (MethodExpression) getProperty(VISIBLE_VALUE_KEY);
	}

	public void setVisibleValue(MethodExpression visibleValue) {
		setProperty(VISIBLE_VALUE_KEY, visibleValue);
	}

	@Override
	protected FacesBean.Type getBeanType() {
		return TYPE;
	}
}
