package ru.welvatec.preloan.smev;

import javax.ejb.Local;

@Local
public interface SmevConnector {
}
