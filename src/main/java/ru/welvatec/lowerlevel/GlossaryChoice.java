package ru.welvatec.lowerlevel;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.el.MethodExpression;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;

/**
 * The choice of a glossary record (pb:glossaryChoice): the records of the glossary named by
 * {@code glossary} at the date, given to the bean's {@code filter} (List of Glossary, date,
 * filterParameter) to narrow in place, shown by their visible values; {@code itemFilter} then gets the
 * items (SelectItem) the same way, for the beans that sort or disable them. The value is the record's
 * id, or its code with {@code byCode}.
 */
public class GlossaryChoice extends ChoiceBase {

	public static final FacesBean.Type TYPE = new FacesBean.Type(ChoiceBase.TYPE);
	public static final PropertyKey GLOSSARY_KEY = TYPE.registerKey("glossary", String.class);
	public static final PropertyKey ITEM_FILTER_KEY = TYPE.registerKey("itemFilter", MethodExpression.class,
			PropertyKey.CAP_NOT_BOUND);
	public static final PropertyKey BY_CODE_KEY = TYPE.registerKey("byCode", Boolean.class, Boolean.FALSE);
	public static final String COMPONENT_TYPE = "ru.welvatec.lowerlevel.GlossaryChoice";

	static {
		TYPE.lock();
	}

	@Override
	protected List<SelectItem> obtainItems(FacesContext context, Date date) {
		List<Glossary> records = new ArrayList<>(ejbGloss().findAllActive(getGlossary(), date));
		filter(records, date, getFilterParameter());
		List<SelectItem> items = records.stream()
				.map(record -> new SelectItem(isByCode() ? record.getCode() : record.getId(), record.getVisibleValue()))
				.collect(Collectors.toList());
		MethodExpression itemFilter = getItemFilter();
		if (itemFilter != null) {
			itemFilter.invoke(context.getELContext(), new Object[] { items, date, getFilterParameter() });
		}
		return items;
	}

	private GlossaryController ejbGloss() {
		return PbUtils.lookupEjb(GlossaryController.class);
	}

	public String getGlossary() {
		return (String) getProperty(GLOSSARY_KEY);
	}

	public void setGlossary(String glossary) {
		setProperty(GLOSSARY_KEY, glossary);
	}

	public MethodExpression getItemFilter() {
		return (MethodExpression) getProperty(ITEM_FILTER_KEY);
	}

	public void setItemFilter(MethodExpression itemFilter) {
		setProperty(ITEM_FILTER_KEY, itemFilter);
	}

	public boolean isByCode() {
		return Boolean.TRUE.equals(getProperty(BY_CODE_KEY));
	}

	public void setByCode(boolean byCode) {
		setProperty(BY_CODE_KEY, byCode);
		setConverter(byCode ? null : ID_CONVERTER);
	}

	@Override
	protected FacesBean.Type getBeanType() {
		return TYPE;
	}
}
