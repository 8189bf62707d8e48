package ru.welvatec.paymentSystem.yamoney;

import javax.ejb.Stateless;

@Stateless
public class YandexMoneyAdapterBean implements YandexMoneyAdapter {
}
