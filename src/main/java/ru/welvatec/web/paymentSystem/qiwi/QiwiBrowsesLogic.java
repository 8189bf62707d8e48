package ru.welvatec.web.paymentSystem.qiwi;

import javax.ejb.Local;

@Local
public interface QiwiBrowsesLogic {
}
