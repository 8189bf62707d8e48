package ru.welvatec;

import java.io.Serializable;

public class GlossaryRepositoryBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
