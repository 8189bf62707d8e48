package ru.welvatec.multimediatree;

import java.io.Serializable;

public class MultiMediaTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;
}
