/*
 * Declares the legal-case bean for the "CollectionAddLegalCase" document type. It reuses all of
 * the parent's behaviour but drops the prepare-judicial button.
 */
package ru.welvatec.backing.collection.schema01;

public class ColAddLegalCase01MB extends ColLegalCase01MB
{
    public ColAddLegalCase01MB()
    {
        // This uses the parent's five-argument path, so the debtDoc check also runs here; each
        // button maps to the state it moves the case to.
        super("CollectionAddLegalCase", "#{backingBeanScope.ColAddLegalCase01MB.docsList}", "CREATED",
            new String[][]
            {
                {"lostButton", "LOST"},
                {"processButton", "PROCESS"},
                {"wonButton", "WON"},
                {"agreementButton", "AGREEMENT"},
                {"returnButton", "PROCESS"},
                {"executiveButton", "EXECUTIVE"},
                {"delButton", "DELETED"},
                {"cancelButton", "CANCELLED"},
                {"finishButton", "FINISHED"}
            });
    }
}
