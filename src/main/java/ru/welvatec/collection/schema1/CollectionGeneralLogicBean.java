package ru.welvatec.collection.schema1;

import javax.ejb.Stateless;

@Stateless
public class CollectionGeneralLogicBean implements CollectionGeneralLogic {
}
