package ru.welvatec.aml.config;

import java.io.Serializable;

public class AmlConfigWebContext implements Serializable {

	private static final long serialVersionUID = 1L;
}
