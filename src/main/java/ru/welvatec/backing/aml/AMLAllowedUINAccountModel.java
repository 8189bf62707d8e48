package ru.welvatec.backing.aml;

import java.io.Serializable;

public class AMLAllowedUINAccountModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
