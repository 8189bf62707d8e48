package ru.welvatec.users.schema1.DataCtrl;

import javax.ejb.Stateless;

@Stateless
public class UsersBrowse01Bean implements UsersBrowse01 {
}
