package ru.welvatec.web.paymentSystem.qiwi;

import javax.ejb.Stateless;

@Stateless
public class QiwiBrowsesLogicBean implements QiwiBrowsesLogic {
}
