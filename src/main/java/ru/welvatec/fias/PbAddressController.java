package ru.welvatec.fias;

import javax.ejb.Local;

@Local
public interface PbAddressController {
}
