package ru.welvatec.preloan.kontur;

import javax.ejb.Stateless;

@Stateless
public class KonturLibraryBean implements KonturLibrary {
}
