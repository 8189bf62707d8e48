package ru.welvatec.preloan.kontur;

public enum KonturReqType {
}
