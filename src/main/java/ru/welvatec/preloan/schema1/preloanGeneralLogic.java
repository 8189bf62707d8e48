package ru.welvatec.preloan.schema1;

import javax.ejb.Local;

@Local
public interface preloanGeneralLogic {
}
