package ru.welvatec.preloan.cb.calc;

import javax.ejb.Local;

@Local
public interface CalculatePdn {
}
