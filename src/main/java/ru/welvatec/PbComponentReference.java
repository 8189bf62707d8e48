package ru.welvatec;

import java.io.Serializable;

import javax.faces.component.UIComponent;

import org.apache.myfaces.trinidad.util.ComponentReference;

/**
 * A serializable reference to a component for a bean that outlives the request: the component is
 * found again by its place in the view instead of being held.
 */
public class PbComponentReference<T extends UIComponent> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ComponentReference<T> reference;

	public PbComponentReference() {
	}

	public PbComponentReference(T component) {
		set(component);
	}

	/**
	 * The component; null when none was set or it is no longer in the view.
	 */
	public T get() {
		return reference == null ? null : reference.getComponent();
	}

	public void set(T component) {
		reference = component == null ? null : ComponentReference.newUIComponentReference(component);
	}
}
