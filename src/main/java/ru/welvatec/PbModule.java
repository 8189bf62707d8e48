package ru.welvatec;

/**
 * Licensed modules. A licence lists its modules as a string of 0/1 flags, one per module in the
 * order of this enum (getIndex).
 */
public enum PbModule {
	AMLPAYMENTS("Контроль платежей (ПОД/ФТ)"),
	AMLCLIENTS("Клиенты (ПОД/ФТ)"),
	AMLCONTRAGENTS("Контрагенты (ПОД/ФТ)"),
	AMLGROUPS("Группы (ПОД/ФТ)"),
	AMLCASHPAYMENTS("Кассовые операции (ПОД/ФТ)"),
	AMLCHANGEPURPOSE("Назначения платежей (ПОД/ФТ)"),
	AMLBANKCORRESPONDENT("Банки-корреспонденты (ПОД/ФТ)"),
	KYC_CBR("Знай своего клиента (ЦБ)"),
	KYC_CBRHR("Знай своего клиента: риски ЦБ по датам"),
	ESIA_CORE("ЕСИА"),
	FSSP("ФССП"),
	TELEPHONY("Телефония");

	private final String visibleValue;

	PbModule(String visibleValue) {
		this.visibleValue = visibleValue;
	}

	public Integer getIndex() {
		return ordinal();
	}

	public String getVisibleValue() {
		return visibleValue;
	}
}
