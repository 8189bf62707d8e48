package ru.welvatec.preloan.fedresurs;

import javax.ejb.Local;

@Local
public interface FedresursLibrary {
}
