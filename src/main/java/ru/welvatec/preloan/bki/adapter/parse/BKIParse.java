package ru.welvatec.preloan.bki.adapter.parse;

import javax.ejb.Local;

@Local
public interface BKIParse {
}
