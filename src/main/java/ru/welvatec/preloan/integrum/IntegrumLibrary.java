package ru.welvatec.preloan.integrum;

import javax.ejb.Local;

@Local
public interface IntegrumLibrary {
}
