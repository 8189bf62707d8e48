package ru.welvatec.control.metric.impl.payment;

import javax.ejb.Local;

@Local
public interface PbMetricPaymentLogic {
}
