package ru.welvatec.preloan.kontur;

import javax.ejb.Local;

@Local
public interface KonturLibrary {
}
