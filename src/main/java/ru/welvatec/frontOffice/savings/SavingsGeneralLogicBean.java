package ru.welvatec.frontOffice.savings;

import javax.ejb.Stateless;

@Stateless
public class SavingsGeneralLogicBean implements SavingsGeneralLogic {
}
