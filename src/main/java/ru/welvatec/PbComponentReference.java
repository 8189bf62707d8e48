package ru.welvatec;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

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
	@SuppressWarnings("unchecked")
	public T get() {
		// the component set in this request: while the view is built it may not be in the tree yet
		FacesContext context = FacesContext.getCurrentInstance();
		if (context != null && context.getAttributes().containsKey(this))
			return (T) context.getAttributes().get(this);
		try {
			return reference == null ? null : reference.getComponent();
		} catch (IllegalStateException notYetInTree) {
			return null;
		}
	}

	public void set(T component) {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context != null)
			context.getAttributes().put(this, component);
		reference = component == null || !inView(component) ? null : ComponentReference.newUIComponentReference(component);
	}

	/** A component not in the view yet (its view is being built) is found again only in this request. */
	private static boolean inView(UIComponent component) {
		while (component.getParent() != null)
			component = component.getParent();
		return component instanceof UIViewRoot;
	}
}
