package ru.welvatec.paymentSystem;

import javax.ejb.Local;

@Local
public interface PaymentSystemGeneralLogic {
}
