/*
 * Reuses the loan actions list for LoanAcceleration documents, changing only the document type
 * code and the page header.
 */
package ru.welvatec.backing.collection.schema06;

public class LoanAccelerationList06MB extends LoanActionsList06MB {
    
    public LoanAccelerationList06MB() {
    }
    
    @Override
    public String getDocTypeCode() {
        return "LoanAcceleration";
    }

    @Override
    public String getBrowseHeader() {
        return "Досрочное взыскание кредита";
    }
}
