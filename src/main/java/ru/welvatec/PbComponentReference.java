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
	 * The component; null when none was set, it is no longer in the view or it is not in the view yet (a
	 * component still being built, whose reference Trinidad cannot resolve before it is attached).
	 */
	public T get() {
		try {
			return reference == null ? null : reference.getComponent();
		} catch (IllegalStateException notYetInTree) {
			return null;
		}
	}

	public void set(T component) {
		reference = component == null ? null : ComponentReference.newUIComponentReference(component);
	}
}
