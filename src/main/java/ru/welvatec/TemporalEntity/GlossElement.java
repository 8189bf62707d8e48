package ru.welvatec.TemporalEntity;

import java.io.Serializable;

public class GlossElement implements Serializable {

	private static final long serialVersionUID = 1L;
}
