package ru.welvatec.web.paymentSystem.yamoney;

import javax.ejb.Local;

@Local
public interface YandexMoneyBrowsesLogic {
}
