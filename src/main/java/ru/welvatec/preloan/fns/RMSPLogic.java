package ru.welvatec.preloan.fns;

import javax.ejb.Local;

@Local
public interface RMSPLogic {
}
