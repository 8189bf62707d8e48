package ru.welvatec.control.metric.impl.payment;

import javax.ejb.Stateless;

@Stateless
public class PbMetricPaymentLogicBean implements PbMetricPaymentLogic {
}
