package ru.welvatec.aml.config;

import java.io.Serializable;

public class AmlConfigVersion implements Serializable {

	private static final long serialVersionUID = 1L;
}
