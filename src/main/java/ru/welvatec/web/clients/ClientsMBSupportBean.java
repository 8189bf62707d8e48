package ru.welvatec.web.clients;

import javax.ejb.Stateless;

@Stateless
public class ClientsMBSupportBean implements ClientsMBSupport {
}
