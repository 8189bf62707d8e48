package ru.welvatec.preloan.fedresurs;

import javax.ejb.Stateless;

@Stateless
public class FedresursLibraryBean implements FedresursLibrary {
}
