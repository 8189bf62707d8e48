package ru.welvatec.transport;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.PostConstruct;

import ru.welvatec.exception.LogicException;

/**
 * Base of component backing beans whose state is an object of their own transport class, kept for
 * the component instance while the page lives: the bean made for the next request finds it again.
 */
public abstract class PbBeanWithTransport<T extends PbTransport> extends PbComponentBackingBean {

	protected T trnsp;

	/**
	 * Takes the component's transport, or makes a new one and fills it.
	 */
	@PostConstruct
	@SuppressWarnings("unchecked")
	protected void init() {
		Object kept = PbTransportUtils.obtainTransportObject(getComp());
		if (kept != null) {
			trnsp = (T) kept;
			return;
		}
		trnsp = newTransport();
		PbTransportUtils.putTransportObject(getComp(), trnsp);
		fillTransportWithData();
	}

	@SuppressWarnings("unchecked")
	private T newTransport() {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == PbBeanWithTransport.class) {
				try {
					return ((Class<T>) ((ParameterizedType) sup).getActualTypeArguments()[0]).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new LogicException("Не создается транспорт " + sup, e);
				}
			}
		}
		throw new LogicException("Не указан класс транспорта у " + getClass().getName());
	}

	/** Fills a new transport. */
	protected abstract void fillTransportWithData();
}
