package ru.welvatec.aml.config.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The elements of one kind of an AML configuration, in the order of the configuration.
 */
public class AmlItems<T extends AmlItem> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String tag;
	private final List<T> items = new ArrayList<>();

	public AmlItems(String tag) {
		this.tag = tag;
	}

	/** Reads the child elements with the tag of the parent element (none when it is null). */
	public AmlItems(String tag, Element parent, Function<Element, T> reader) {
		this(tag);
		if (parent == null)
			return;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && tag.equals(((Element) node).getTagName()))
				items.add(reader.apply((Element) node));
		}
	}

	/** Writes the elements as children of the parent. */
	public void write(Document doc, Element parent) {
		for (T item : items) {
			Element element = doc.createElement(tag);
			item.write(element);
			parent.appendChild(element);
		}
	}

	public List<T> findAll() {
		return items;
	}

	/** The element with the code; null when there is none. */
	public T findByCode(String code) {
		for (T item : items)
			if (item.getCode().equals(code))
				return item;
		return null;
	}

	public void add(T item) {
		items.add(item);
	}
}
