package ru.welvatec.clients.schema1;

import javax.ejb.Stateless;

@Stateless
public class ClientsGeneralLogicBean implements ClientsGeneralLogic {
}
