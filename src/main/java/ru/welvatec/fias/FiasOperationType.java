package ru.welvatec.fias;

public enum FiasOperationType {
	;
}
