package ru.welvatec.clients;

public enum ClientType {
	IP, JUDICAL, MAIN;
}
