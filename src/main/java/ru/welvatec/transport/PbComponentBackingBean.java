package ru.welvatec.transport;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;

import ru.welvatec.PbComponentReference;
import ru.welvatec.jsf.JSFUtils;

/**
 * Base of the backing beans of declarative components: the component (#{comp}) and the values kept
 * for it while the page lives.
 */
public abstract class PbComponentBackingBean {

	private final PbComponentReference<UIXDeclarativeComponent> comp = new PbComponentReference<>();

	/** The component the bean backs. */
	public UIXDeclarativeComponent getComp() {
		UIXDeclarativeComponent component = comp.get();
		if (component == null) {
			component = (UIXDeclarativeComponent) JSFUtils.getELValue("#{comp}");
			comp.set(component);
		}
		return component;
	}

	private static final String SIGNIFICANT_VALUES = "ru.welvatec.transport.significantValues";

	/**
	 * The values kept for this component instance. When a significant attribute of the component
	 * changed since they were kept (another client is shown in it), they are dropped first.
	 */
	public Map<String, Object> getTransportThisObject() {
		Map<String, Object> transport = PbTransportUtils.obtainComponentTransport(getComp());
		List<String> attributes = getSignificantAttributes();
		if (!attributes.isEmpty()) {
			Map<String, Object> values = new HashMap<>();
			for (String attribute : attributes)
				values.put(attribute, getComp().getAttributes().get(attribute));
			Object kept = transport.get(SIGNIFICANT_VALUES);
			if (kept != null && !kept.equals(values))
				transport.clear();
			transport.put(SIGNIFICANT_VALUES, values);
		}
		return transport;
	}

	/** The attributes of the component the kept values belong to; none by default. */
	protected List<String> getSignificantAttributes() {
		return Collections.emptyList();
	}

	/** The navigation data of the page. */
	public Map<String, Object> getNavigationTransport() {
		return PbTransportUtils.getNavigationData();
	}
}
