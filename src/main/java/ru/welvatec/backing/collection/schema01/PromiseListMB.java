/*
 * Backing bean for a debt's promises to pay, built on CompositeMB, which supplies parentDoc,
 * ejbDoc and docType. The constructor registers the promise document type, the Promise component's
 * attribute, the expression that reads docsList, the GIVEN state and four buttons, each paired
 * with the state it moves a promise to. obtainDocsList lists the parent's promises that are not
 * deleted, and obtainConfirmMsg supplies the question shown before each button acts.
 */
package ru.welvatec.backing.collection.schema01;

import java.util.ArrayList;
import java.util.List;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositebacking.CompositeMB;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;

/**
 * Backing bean of the promises to pay of a debt (component Promise, attribute doc): a promise given (GIVEN) with
 * its date and sum, one edited or viewed, the chosen one confirmed, kept, broken or deleted after confirmation.
 */
public class PromiseListMB extends CompositeMB {

    public PromiseListMB() {
        super("CollectionPromise", "doc", "#{backingBeanScope.PromiseListMB.docsList}", "GIVEN",
              new String[][] {
            {"confirmButton", "CONFIRMED"},
            {"keptButton", "FINISHED"},
            {"failedButton", "FAILED"},
            {"delButton", "DELETED"}
        });
    }

    /**
     * Returns an empty list while the parent debt is unsaved (null or without an id), since there
     * is nothing to query by.
     */
    protected List<CheckItem> obtainDocsList() {
        List<CheckItem> ret = new ArrayList<>();
        if (parentDoc == null || parentDoc.getId() == null)
            return ret;
        // Finds documents of this type whose parent is the debt and whose state is anything but
        // DELETED, so deleted promises drop out of the list; all fields are read because the whole
        // document is kept on the item.
        for (PbDocument promise : ejbDoc.find(docType.getCode()).where().parent().eq(parentDoc.getId()).and().state()
                .ne("DELETED").readAllFields().getAll()) {
            CheckItem item = new CheckItem();
            item.setId(promise.getId());
            item.setDoc(promise);
            item.setTypD(promise.getTypD());
            item.setStateId(promise.getStateId());
            item.setTypeName(docType.getVisibleValue());
            item.setStateName(promise.getState().getVisibleValue());
            item.setDat(promise.getDat());
            ret.add(item);
        }
        return ret;
    }

    /**
     * The four button names match those registered in the constructor; any other name falls
     * through to the message telling the user to press Cancel.
     */
    protected String obtainConfirmMsg(Long id, String btnName) {
        if (btnName.equals("confirmButton"))
            return "Подтвердите обещание";
        else if (btnName.equals("keptButton"))
            return "Подтвердите, что обещание выполнено";
        else if (btnName.equals("failedButton"))
            return "Подтвердите, что обещание нарушено";
        else if (btnName.equals("delButton"))
            return "Подтвердите удаление обещания";
        return "Ошибка! Нажмите 'Отмена'!";
    }
}
