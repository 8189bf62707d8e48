package ru.welvatec.backing.collection.schema01;

import java.io.Serializable;

/**
 * The page's bean of the scans of a client and an application, handed to the component that shows
 * them (MultiMediaClient04, attribute pbManagedBean).
 */
public class MultiMediaMB implements Serializable {

	private static final long serialVersionUID = 1L;
}
