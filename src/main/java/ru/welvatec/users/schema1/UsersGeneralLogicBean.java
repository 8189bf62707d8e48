package ru.welvatec.users.schema1;

import javax.ejb.Stateless;

@Stateless
public class UsersGeneralLogicBean implements UsersGeneralLogic {
}
