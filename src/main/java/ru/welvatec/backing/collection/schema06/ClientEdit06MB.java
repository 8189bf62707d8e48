/*
 * Client edit bean that keeps all inherited behaviour and sends saving to ejbSupport.saveClient
 * along with the current doc, the role documents, the client groups and the intermediate flag.
 */
package ru.welvatec.backing.collection.schema06;

import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.collection.schema01.ClientEditMB;

public class ClientEdit06MB extends ClientEditMB {

    public ClientEdit06MB() {
        super();
    }

    @Override
    protected void saveClient(List<PbDocument> listRoleDocs, Boolean intermidiate) {
        ejbSupport.saveClient(doc, listRoleDocs, getClientGroups(), intermidiate);
    }

}
