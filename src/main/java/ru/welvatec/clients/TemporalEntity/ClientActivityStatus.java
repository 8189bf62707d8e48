package ru.welvatec.clients.TemporalEntity;

public enum ClientActivityStatus {
	ACTIVE, CLOSED, NOACCOUNTS;
}
