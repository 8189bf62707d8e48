/*
 * Backs a directory-path input whose value is either absolute or relative to a base directory,
 * marked by a leading "@PBPATH" prefix. Whether the value is relative is cached in the Transport
 * object, derived lazily from the value or set by setIsRelativePath. listenIsRelativeChange
 * rewrites the value between the two forms when that flag changes. Directory listings,
 * absolute-path resolution and the base directory itself all come from the Utility EJB.
 */
package ru.welvatec.composite.input;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.FacesComponent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import ru.welvatec.HasAttributes;
import ru.welvatec.PbUtils;
import ru.welvatec.ajax.ExecuteTrigger;
import ru.welvatec.composite.CompositeWithTransportBase;
import ru.welvatec.composite.HasDescription;
import ru.welvatec.composite.HasEditableValue;
import ru.welvatec.composite.HasLabel;
import ru.welvatec.composite.HasReadOnly;
import ru.welvatec.general.Utility;

@FacesComponent("ru.welvatec.composite.input.InputPathComp")
public class InputPathComp extends CompositeWithTransportBase<InputPathComp.Transport> implements HasReadOnly, HasEditableValue, ExecuteTrigger, HasAttributes, HasDescription, HasLabel {
    public enum PropertyKeys {
        showNotExistWarning,
        usePbPath
    }

    private final Utility ejbUtility = PbUtils.lookupEjb(Utility.class);

    public List<SelectItem> obtainDirectoryList(String directory) {
        // For a relative value the marker is prepended unless it already appears anywhere in the
        // string, e.g. "/in" becomes "@PBPATH/in".
        if (Boolean.TRUE.equals(getIsRelativePath()) && !directory.contains("@PBPATH")) {
            directory = "@PBPATH" + directory;
        }
        List<String> listDir = ejbUtility.obtainDirectoryList(directory);
        // A null listing from the EJB is passed on as null, not as an empty list.
        if (listDir == null) {
            return null;
        }
        List<SelectItem> ret = new ArrayList<>();
        for (String dir : listDir) {
            ret.add(new SelectItem(dir));
        }
        return ret;
    }

    public Boolean getIsRelativePath() {
        // Computed only while unset: true only when the value starts with the marker, and false
        // for a null value.
        if (getTransport().isRelativePath == null) {
            String pbValue = getPbValue();
            getTransport().isRelativePath = pbValue != null && pbValue.indexOf("@PBPATH") == 0;
        }
        return getTransport().isRelativePath;
    }

    public void setIsRelativePath(Boolean isRelativePath) {
        getTransport().isRelativePath = isRelativePath;
    }

    public String getContentStyle() {
        String ret = "";
        // The warning border appears only for a non-empty value whose resolved absolute path is
        // missing or is not a directory.
        if ((Boolean) obtainAttrValue(PropertyKeys.showNotExistWarning) && !PbUtils.isStringEmpty(getPbValue())) {
            File dir = new File(ejbUtility.obtainAbsolutePath(getPbValue()));
            if (!dir.exists() || !dir.isDirectory()) {
                ret = "border: 1px solid #FFAA2B";
            }
        }
        return ret;
    }

    private String getPbValue() {
        return (String) getComponentValue();
    }

    public Boolean getIsPbPath() {
        // True only when the usePbPath attribute is set and the EJB reports a non-empty base
        // directory.
        return (Boolean) obtainAttrValue(PropertyKeys.usePbPath) && !PbUtils.isStringEmpty(getPbPathDirectory());
    }

    private String getPbPathDirectory() {
        return ejbUtility.obtainPbPathDirectory();
    }

    public void listenIsRelativeChange(ValueChangeEvent valueChangeEvent) {
        String value = getPbValue();
        if (value != null) {
            if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
                // With base "/data", "/data/in" becomes "@PBPATH/in". Only the leading base
                // directory is swapped for the marker. A value outside the base is reset to the bare
                // marker and its path is lost.
                if (value.indexOf(getPbPathDirectory()) == 0) {
                    value = "@PBPATH" + value.substring(getPbPathDirectory().length());
                } else {
                    value = "@PBPATH";
                }
            } else if (Boolean.FALSE.equals(valueChangeEvent.getNewValue())) {
                // Switching off resolves the value to an absolute path; any other new value leaves
                // it unchanged but still writes it back.
                value = ejbUtility.obtainAbsolutePath(value);
            }
            putAttrValue("value", value);
        }
    }

    public String getRelativePathDescription() {
        return "Относительный путь в базовой директории " + getPbPathDirectory();
    }

    @Override
    public Transport newTransport() {
        return new Transport();
    }

    public static class Transport {
        protected Boolean isRelativePath;
    }
}
