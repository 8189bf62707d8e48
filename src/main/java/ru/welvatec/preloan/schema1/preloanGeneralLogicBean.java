package ru.welvatec.preloan.schema1;

import javax.ejb.Stateless;

@Stateless
public class preloanGeneralLogicBean implements preloanGeneralLogic {
}
