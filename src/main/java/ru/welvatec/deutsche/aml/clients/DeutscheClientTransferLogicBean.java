package ru.welvatec.deutsche.aml.clients;

import javax.ejb.Stateless;

@Stateless
public class DeutscheClientTransferLogicBean implements DeutscheClientTransferLogic {
}
