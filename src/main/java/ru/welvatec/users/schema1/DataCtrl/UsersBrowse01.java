package ru.welvatec.users.schema1.DataCtrl;

import javax.ejb.Local;

@Local
public interface UsersBrowse01 {
}
