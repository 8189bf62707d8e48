package ru.welvatec.transport;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.PbDocumentField;

/**
 * The per-page state of the screens' components ("transport"), kept in the page flow scope under
 * "transport": for each component instance a map of its values (keyed by the component's class and
 * client id), the page's shared data and the navigation data handed between the page's components.
 * The screens also get their session beans here.
 */
public final class PbTransportUtils {

	static final String TRANSPORT_KEY = "transport";
	private static final String PAGE_DATA = "ru.welvatec.transport.pageData";
	private static final String NAVIGATION_DATA = "ru.welvatec.transport.navigationData";
	private static final String FIELD_HISTORY = "ru.welvatec.transport.fieldHistory";

	private PbTransportUtils() {
	}

	public static <T> T getEjb(Class<T> type) {
		return PbUtils.lookupEjb(type);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> transport() {
		Map<String, Object> scope = AdfFacesContext.getCurrentInstance().getPageFlowScope();
		Map<String, Object> transport = (Map<String, Object>) scope.get(TRANSPORT_KEY);
		if (transport == null) {
			transport = new HashMap<>();
			scope.put(TRANSPORT_KEY, transport);
		}
		return transport;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(String key) {
		return (Map<String, Object>) transport().computeIfAbsent(key, k -> new HashMap<String, Object>());
	}

	static String componentKey(UIComponent component) {
		return component.getClass().getName() + ":" + component.getClientId(FacesContext.getCurrentInstance());
	}

	/** The values kept for the component instance. */
	public static Map<String, Object> obtainComponentTransport(UIComponent component) {
		return map(componentKey(component));
	}

	/** The transport object of the component instance; null when none is kept yet. */
	static Object obtainTransportObject(UIComponent component) {
		return transport().get(componentKey(component) + "#object");
	}

	static void putTransportObject(UIComponent component, Object transportObject) {
		transport().put(componentKey(component) + "#object", transportObject);
	}

	/** Data shared by the page's components. */
	public static Map<String, Object> getPageData() {
		return map(PAGE_DATA);
	}

	/** Data handed between the page's components when one opens a document on the page. */
	public static Map<String, Object> getNavigationData() {
		return map(NAVIGATION_DATA);
	}

	public static void clearNavigationData() {
		getNavigationData().clear();
	}

	private static boolean isComponentEntry(String key) {
		return !key.equals(PAGE_DATA) && !key.equals(NAVIGATION_DATA) && !key.equals(FIELD_HISTORY);
	}

	/** Forgets the state of every component of the page (the page data stays). */
	public static void clear() {
		transport().keySet().removeIf(PbTransportUtils::isComponentEntry);
		transport().remove(FIELD_HISTORY);
	}

	/** Forgets the state of every component of the listed classes. */
	public static void clear(String... componentClassNames) {
		for (String name : componentClassNames)
			clear(name, null);
	}

	/** Forgets the state of the component instance. */
	public static void clear(UIComponent component) {
		String key = componentKey(component);
		transport().remove(key);
		transport().remove(key + "#object");
	}

	/** Forgets the state of the components of the class, except the given one's. */
	public static void clear(String componentClassName, UIComponent except) {
		String kept = except == null ? null : componentKey(except);
		for (Iterator<String> it = transport().keySet().iterator(); it.hasNext();) {
			String key = it.next();
			if (key.startsWith(componentClassName + ":") && (kept == null || !(key.equals(kept) || key.equals(kept + "#object"))))
				it.remove();
		}
	}

	/** The field's values by the time they were set, read once per page. */
	@SuppressWarnings("unchecked")
	public static Map<Timestamp, PbDocumentField> obtainFieldHistory(PbDocument doc, String fieldCode) {
		Map<String, Object> histories = map(FIELD_HISTORY);
		return (Map<Timestamp, PbDocumentField>) histories.computeIfAbsent(doc.getId() + ":" + fieldCode,
				k -> getEjb(PbDocumentController.class).obtainFieldChangeHistory(doc, fieldCode));
	}
}
