package ru.welvatec.lowerlevel;

import java.sql.Date;
import java.util.List;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.LongConverter;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.input.RichSelectOneChoice;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

import ru.welvatec.JSFUtils;

/**
 * A choice of the framework: a drop-down whose items the choice makes each time it is drawn (the list
 * its subclass finds, narrowed in place by the bean's filter method with its parameter), so the list
 * follows a change of what the filter reads. The value travels as itself (an id, or a code), the empty
 * item first (a value the list does not hold shows as none chosen).
 */
public abstract class ChoiceBase extends RichSelectOneChoice {

	public static final FacesBean.Type TYPE = new FacesBean.Type(RichSelectOneChoice.TYPE);
	public static final PropertyKey DATE_KEY = TYPE.registerKey("date", java.util.Date.class);
	public static final PropertyKey FILTER_KEY = TYPE.registerKey("filter", MethodExpression.class,
			PropertyKey.CAP_NOT_BOUND);
	public static final PropertyKey FILTER_PARAMETER_KEY = TYPE.registerKey("filterParameter", Object.class);


	static {
		TYPE.lock();
	}

	/** The value is sent as itself, the empty item first. */
	protected ChoiceBase() {
		setValuePassThru(true);
		setUnselectedLabel("");
		setConverter(new ValueConverter());
	}

	/** The value of a choice: an id, or the text itself where the choice holds codes. */
	protected boolean isByCode() {
		return false;
	}

	/** Converts a choice's value as the choice it is given says: a code as it is, else an id. */
	public static class ValueConverter implements Converter {

		private final LongConverter ids = new LongConverter();

		@Override
		public Object getAsObject(FacesContext context, UIComponent component, String value) {
			if (((ChoiceBase) component).isByCode())
				return value == null || value.isEmpty() ? null : value;
			return ids.getAsObject(context, component, value);
		}

		@Override
		public String getAsString(FacesContext context, UIComponent component, Object value) {
			return ((ChoiceBase) component).isByCode() ? (String) value : ids.getAsString(context, component, value);
		}
	}

	/** The items: the list the subclass finds, after the filter, as value and label. */
	protected abstract List<SelectItem> obtainItems(FacesContext context, Date date);

	@Override
	public void encodeBegin(FacesContext context) throws java.io.IOException {
		List<SelectItem> items = obtainItems(context, obtainDate());
		UISelectItems selectItems = null;
		for (UIComponent child : getChildren()) {
			if (child instanceof UISelectItems) {
				selectItems = (UISelectItems) child;
			}
		}
		if (selectItems == null) {
			selectItems = new UISelectItems();
			selectItems.setTransient(true);
			getChildren().add(selectItems);
		}
		selectItems.setValue(items);
		super.encodeBegin(context);
	}

	/** The date of the list: the one given, else the page's current date (null: the server's date). */
	protected Date obtainDate() {
		java.util.Date date = getDate();
		if (date == null) {
			date = JSFUtils.getELValue("#{pageFlowScope.currentDate}", java.util.Date.class);
		}
		return date == null || date instanceof Date ? (Date) date : new Date(date.getTime());
	}

	/** Calls the filter, if any, on the list with the date and the filter parameter (and the extra ones). */
	protected void filter(List<?> list, Date date, Object... more) {
		MethodExpression filter = getFilter();
		if (filter == null) {
			return;
		}
		Object[] args = new Object[2 + more.length];
		args[0] = list;
		args[1] = date;
		System.arraycopy(more, 0, args, 2, more.length);
		filter.invoke(FacesContext.getCurrentInstance().getELContext(), args);
	}

	public java.util.Date getDate() {
		return (java.util.Date) getProperty(DATE_KEY);
	}

	public void setDate(java.util.Date date) {
		setProperty(DATE_KEY, date);
	}

	public MethodExpression getFilter() {
		return (MethodExpression) getProperty(FILTER_KEY);
	}

	public void setFilter(MethodExpression filter) {
		setProperty(FILTER_KEY, filter);
	}

	public Object getFilterParameter() {
		return getProperty(FILTER_PARAMETER_KEY);
	}

	public void setFilterParameter(Object filterParameter) {
		setProperty(FILTER_PARAMETER_KEY, filterParameter);
	}
}
