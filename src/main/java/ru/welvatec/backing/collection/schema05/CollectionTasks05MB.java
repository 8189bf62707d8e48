/*
 * Adjusts the collection task list for schema 05: the getIsCollectionRuk check and the
 * responsible-role list use the role names below, the time is hidden and the plan date is shown.
 */
package ru.welvatec.backing.collection.schema05;

import ru.welvatec.backing.collection.schema01.CollectionTasksMB;

public class CollectionTasks05MB extends CollectionTasksMB {
    @Override
    public Boolean getIsCollectionRuk() {
        return ejbMainSingleton.isUserInRoles("CollectionRUK, TORUK, CollectionUSRRBOOSRUK");
    }

    @Override
    public Boolean getShowTime() {
        return false;
    }

    @Override
    public Boolean getShowPlanDate() {
        return true;
    }

    @Override
    public String getResponsibleRoles() {
        return "CollectionRUK, TORUK, CollectionUSRRBOOSRUK, CollectionVisitor, Collector, CollectionExecutive, TO, CollectionUSRRBOAO, CollectionUSRRBOOS, Lawyer, LawyerCriminal, Cleric";
    }

    @Override
    public Boolean getCanUpdateFromAbsAndOpen() {
        // Any selected row enables the update-and-open action, with no role or state check here.
        return getIsSelected();
    }
}
