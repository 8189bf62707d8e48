package ru.welvatec.transport;

import java.io.Serializable;

/**
 * Base of a component's per-view state, kept by PbTransportUtils while the view lives.
 */
public class PbTransport implements Serializable {

	private static final long serialVersionUID = 1L;
}
