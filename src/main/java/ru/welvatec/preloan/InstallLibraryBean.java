package ru.welvatec.preloan;

import javax.ejb.Stateless;

@Stateless
public class InstallLibraryBean implements InstallLibrary {
}
