package ru.welvatec.general.TemporalEntity;

import java.io.Serializable;

public class CommentItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
