package ru.welvatec.service.TemporalEntity;

import java.io.Serializable;

public class TerrStatusUpdate implements Serializable {

	private static final long serialVersionUID = 1L;
}
