/*
 * Backing bean for the judicial application list. It lazily builds two values on first request and
 * keeps them for the bean's life: a select list of active users who hold the role
 * PreLoanJudicalTO, and a flag saying whether the user may see subdivisions other than their own.
 */
package ru.welvatec.backing.preloan.schema04;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.faces.model.SelectItem;

import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.backing.preloan.LoanAppJudicalListMB;
import ru.welvatec.entity.Glossary;

public class LoanAppJudicalList04MB extends LoanAppJudicalListMB {

    private List<SelectItem> listManagers;
    private Boolean canViewOtherSubdivision;

    public List<SelectItem> getListManagers() {
        if (listManagers == null) {
            listManagers = new ArrayList<>();
            for (Glossary glUser : ejbGloss.findAllActive("USER", PbSystemData.getServerDate())) {
                // Выбираем из списка только пользователей, имеющих соответствующую роль
                if (ejbMainSingleton.obtainUserRoles(glUser.getCode()).contains("PreLoanJudicalTO")) {
                    // Each item's value is the user's glossary id and its label is the user's
                    // visible name.
                    listManagers.add(new SelectItem(glUser.getId(), glUser.getVisibleValue()));
                }
            }
        }
        return listManagers;
    }

    public Boolean getCanViewOtherSubdivision() {
        if (canViewOtherSubdivision == null) {
            // A null set means no restriction and gives true. Two permitted subdivisions give
            // true, while exactly one or none give false.
            Set<Long> setSubdivisions = ejbLogic.obtainPermissibleSubdivisions(PbSystemData.getServerDate());
            // Если разрешено только одно отделение, сотрудник видит только свое отделение
            canViewOtherSubdivision = setSubdivisions == null || setSubdivisions.size() > 1;
        }
        return canViewOtherSubdivision;
    }

}
