/*
 * Each task carries its direction and a label; messages store the constant's name in field Task
 * and CbrPortalLogicBean reads it back with valueOf, so names must stay stable.
 */
package ru.welvatec.cbr.portal;

/**
 * The tasks of the Bank of Russia's portal the bank exchanges messages under.
 */
public enum CbrPortalTask {
	KYC_RISK(CbrPortalTaskType.INBOX, "Сведения об уровне риска клиентов"),
	CBR_REQUEST(CbrPortalTaskType.INBOX, "Запросы Банка России"),
	CBR_RESPONSE(CbrPortalTaskType.OUTBOX, "Ответы на запросы Банка России"),
	REPORTING(CbrPortalTaskType.OUTBOX, "Отчетность");

	private final CbrPortalTaskType type;
	private final String visibleValue;

	CbrPortalTask(CbrPortalTaskType type, String visibleValue) {
		this.type = type;
		this.visibleValue = visibleValue;
	}

	public CbrPortalTaskType getType() {
		return type;
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
