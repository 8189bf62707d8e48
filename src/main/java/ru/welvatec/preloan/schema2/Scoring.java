package ru.welvatec.preloan.schema2;

import javax.ejb.Local;

@Local
public interface Scoring {
}
