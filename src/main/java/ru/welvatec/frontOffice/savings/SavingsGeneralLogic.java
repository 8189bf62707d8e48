package ru.welvatec.frontOffice.savings;

import javax.ejb.Local;

@Local
public interface SavingsGeneralLogic {
}
