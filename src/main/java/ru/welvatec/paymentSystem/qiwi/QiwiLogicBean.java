package ru.welvatec.paymentSystem.qiwi;

import javax.ejb.Stateless;

@Stateless
public class QiwiLogicBean implements QiwiLogic {
}
