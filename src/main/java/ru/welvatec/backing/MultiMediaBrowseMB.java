package ru.welvatec.backing;

import java.io.Serializable;

public class MultiMediaBrowseMB implements Serializable {

	private static final long serialVersionUID = 1L;
}
