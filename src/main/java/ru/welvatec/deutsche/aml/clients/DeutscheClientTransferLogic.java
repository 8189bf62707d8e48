package ru.welvatec.deutsche.aml.clients;

import javax.ejb.Local;

@Local
public interface DeutscheClientTransferLogic {
}
