package ru.welvatec.transport;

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

	/** The values kept for this component instance. */
	public Map<String, Object> getTransportThisObject() {
		return PbTransportUtils.obtainComponentTransport(getComp());
	}

	/** The navigation data of the page. */
	public Map<String, Object> getNavigationTransport() {
		return PbTransportUtils.getNavigationData();
	}
}
