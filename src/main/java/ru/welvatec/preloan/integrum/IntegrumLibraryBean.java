package ru.welvatec.preloan.integrum;

import javax.ejb.Stateless;

@Stateless
public class IntegrumLibraryBean implements IntegrumLibrary {
}
