package ru.welvatec.reports.kyc;

import javax.ejb.Local;

@Local
public interface KYCRiskClientsReport {
}
