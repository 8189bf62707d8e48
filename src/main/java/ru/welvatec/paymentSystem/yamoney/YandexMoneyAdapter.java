package ru.welvatec.paymentSystem.yamoney;

import javax.ejb.Local;

@Local
public interface YandexMoneyAdapter {
}
