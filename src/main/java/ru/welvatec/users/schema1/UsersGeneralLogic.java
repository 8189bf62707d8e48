package ru.welvatec.users.schema1;

import javax.ejb.Local;

@Local
public interface UsersGeneralLogic {
}
