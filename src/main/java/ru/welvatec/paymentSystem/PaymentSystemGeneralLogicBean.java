package ru.welvatec.paymentSystem;

import javax.ejb.Stateless;

@Stateless
public class PaymentSystemGeneralLogicBean implements PaymentSystemGeneralLogic {
}
