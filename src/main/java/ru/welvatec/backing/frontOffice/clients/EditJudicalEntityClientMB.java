/*
 * Legal-entity variant of the client editor that differs only by skipping the expired-passport
 * check in moveForward.
 */
package ru.welvatec.backing.frontOffice.clients;

//--------------------------------------------------------
//  Редактирование нового ЮЛ
//--------------------------------------------------------
public class EditJudicalEntityClientMB extends EditClientMB {
     @Override
     protected Boolean obtainNeedValidatePassport() {
        return false;
    }
}
