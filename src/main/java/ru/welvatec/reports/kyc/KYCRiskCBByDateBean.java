package ru.welvatec.reports.kyc;

import javax.ejb.Stateless;

@Stateless
public class KYCRiskCBByDateBean implements KYCRiskCBByDate {
}
