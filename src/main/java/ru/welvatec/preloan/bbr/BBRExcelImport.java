package ru.welvatec.preloan.bbr;

import javax.ejb.Local;

@Local
public interface BBRExcelImport {
}
