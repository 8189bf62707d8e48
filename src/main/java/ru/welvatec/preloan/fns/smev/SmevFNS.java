package ru.welvatec.preloan.fns.smev;

import javax.ejb.Local;

@Local
public interface SmevFNS {
}
