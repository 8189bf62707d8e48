/*
 * Saves a client by passing the current document, the role documents, the client groups and the
 * intermidiate flag to ejbSupport in one call.
 */
package ru.welvatec.backing.collection.schema05;

import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.collection.schema01.ClientEditMB;

public class ClientEdit05MB extends ClientEditMB {
    @Override
    protected void saveClient(List<PbDocument> listRoleDocs, Boolean intermidiate) {
        ejbSupport.saveClient(doc, listRoleDocs, getClientGroups(), intermidiate);
    }
}
