package ru.welvatec.swift;

import javax.ejb.Local;

@Local
public interface SwiftLibrary {
}
