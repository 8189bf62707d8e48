package ru.welvatec.paymentSystem.qiwi;

import javax.ejb.Local;

@Local
public interface QiwiLogic {
}
