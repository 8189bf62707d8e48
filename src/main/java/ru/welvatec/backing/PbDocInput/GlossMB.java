package ru.welvatec.backing.PbDocInput;

import java.io.Serializable;

/**
 * The bean of a glossary input (a field whose value is a record of a glossary), handed to the page's
 * listener of a change of the field beside the event and the input.
 */
public class GlossMB implements Serializable {

	private static final long serialVersionUID = 1L;
}
