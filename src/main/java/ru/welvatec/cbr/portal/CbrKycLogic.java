package ru.welvatec.cbr.portal;

import javax.ejb.Local;

@Local
public interface CbrKycLogic {
}
