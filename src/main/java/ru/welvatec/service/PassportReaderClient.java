package ru.welvatec.service;

import java.io.Serializable;

public class PassportReaderClient implements Serializable {

	private static final long serialVersionUID = 1L;
}
