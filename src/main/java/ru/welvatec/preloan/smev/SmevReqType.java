package ru.welvatec.preloan.smev;

public enum SmevReqType {
}
