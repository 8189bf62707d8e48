package ru.welvatec.aml.config.entity;

import java.io.Serializable;

public class AmlRule implements Serializable {

	private static final long serialVersionUID = 1L;
}
