package ru.welvatec.preloan.bki;

import javax.ejb.Local;

@Local
public interface BKIUpload {
}
