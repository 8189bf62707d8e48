package ru.welvatec.cbr.portal;

public enum CbrPortalTaskType {
	INBOX, OUTBOX;
}
