package ru.welvatec.PbDoc;

import java.beans.FeatureDescriptor;
import java.util.Collections;
import java.util.Iterator;

import javax.el.ELContext;
import javax.el.ELResolver;

/**
 * Lets a view read and write a document's fields by code: {@code #{pageFlowScope.Court.Name}} reads the field
 * Name (null when it was not read) and a value entered is put into it (an Integer field's as an Integer). Other properties of a document
 * (id, state, type...) are left to the bean resolver.
 */
public class PbDocumentELResolver extends ELResolver {

	@Override
	public Object getValue(ELContext context, Object base, Object property) {
		if (!isField(base, property))
			return null;
		context.setPropertyResolved(true);
		PbDocument doc = (PbDocument) base;
		return doc.isFieldFetched((String) property) ? doc.obtainFieldValue((String) property) : null;
	}

	@Override
	public Class<?> getType(ELContext context, Object base, Object property) {
		if (!isField(base, property))
			return null;
		context.setPropertyResolved(true);
		return Object.class;
	}

	@Override
	public void setValue(ELContext context, Object base, Object property, Object value) {
		if (!isField(base, property))
			return;
		context.setPropertyResolved(true);
		PbDocument doc = (PbDocument) base;
		// a whole number typed through a Long converter is kept as the Integer an Integer field holds
		if (value instanceof Number && !(value instanceof Integer)
				&& "Integer".equals(doc.obtainField((String) property).getMetaData().getType()))
			value = ((Number) value).intValue();
		doc.put((String) property, value);
	}

	@Override
	public boolean isReadOnly(ELContext context, Object base, Object property) {
		if (!isField(base, property))
			return false;
		context.setPropertyResolved(true);
		return false;
	}

	@Override
	public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
		return Collections.emptyIterator();
	}

	@Override
	public Class<?> getCommonPropertyType(ELContext context, Object base) {
		return base instanceof PbDocument ? String.class : null;
	}

	private static boolean isField(Object base, Object property) {
		return base instanceof PbDocument && property instanceof String
				&& ((PbDocument) base).isValidFieldCode((String) property);
	}
}
