package ru.welvatec.web.general.TemporalEntity;

import java.io.Serializable;

public class SearchDocsResultItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
