package ru.welvatec.preloan.bki;

import javax.ejb.Stateless;

@Stateless
public class BKILibraryBean implements BKILibrary {
}
