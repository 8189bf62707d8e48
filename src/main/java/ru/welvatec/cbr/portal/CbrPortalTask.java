package ru.welvatec.cbr.portal;

public enum CbrPortalTask {
	;
}
