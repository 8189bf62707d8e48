package ru.welvatec.cbr.portal;

/**
 * Whether a task of the Bank of Russia's portal brings messages from the Bank or sends them.
 */
public enum CbrPortalTaskType {
	INBOX, OUTBOX;
}
