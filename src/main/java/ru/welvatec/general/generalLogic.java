package ru.welvatec.general;

public interface generalLogic {
}
