package ru.welvatec.swift;

import javax.ejb.Stateless;

@Stateless
public class SwiftLibraryBean implements SwiftLibrary {
}
