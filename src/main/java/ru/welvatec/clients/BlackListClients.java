package ru.welvatec.clients;

import javax.ejb.Local;

@Local
public interface BlackListClients {
}
