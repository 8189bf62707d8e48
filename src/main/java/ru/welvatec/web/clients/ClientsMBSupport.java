package ru.welvatec.web.clients;

import javax.ejb.Local;

@Local
public interface ClientsMBSupport {
}
