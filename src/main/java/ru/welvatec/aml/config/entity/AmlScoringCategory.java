package ru.welvatec.aml.config.entity;

import java.io.Serializable;

public class AmlScoringCategory implements Serializable {

	private static final long serialVersionUID = 1L;
}
