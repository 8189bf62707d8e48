package ru.welvatec.web.preloan;

import javax.ejb.Local;

@Local
public interface PlSchema01EJB {
}
