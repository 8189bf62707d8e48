package ru.welvatec.clients.schema1;

import javax.ejb.Local;

@Local
public interface ClientsBrowses {
}
