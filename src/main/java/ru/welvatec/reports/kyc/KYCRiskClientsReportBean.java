package ru.welvatec.reports.kyc;

import javax.ejb.Stateless;

@Stateless
public class KYCRiskClientsReportBean implements KYCRiskClientsReport {
}
