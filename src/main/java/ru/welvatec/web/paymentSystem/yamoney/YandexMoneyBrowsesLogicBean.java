package ru.welvatec.web.paymentSystem.yamoney;

import javax.ejb.Stateless;

@Stateless
public class YandexMoneyBrowsesLogicBean implements YandexMoneyBrowsesLogic {
}
