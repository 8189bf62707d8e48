/*
 * Log levels mirroring the java.util.logging names, each paired with display text and an icon path
 * for the UI. SEVERE, WARNING and INFO have their own icons, and the rest share the help icon.
 */
package ru.welvatec.backing.PbSystem.temporalEntity;

public enum LogLvl {
    OFF("OFF", "/resources/icon/help.png"),
    SEVERE("SEVERE", "/resources/icon/exception.png"),
    WARNING("WARNING", "/resources/icon/warning.png"),
    INFO("INFO", "/resources/icon/info.png"),
    CONFIG("CONFIG", "/resources/icon/help.png"),
    FINE("FINE", "/resources/icon/help.png"),
    FINER("FINER", "/resources/icon/help.png"),
    FINEST("FINEST", "/resources/icon/help.png"),
    ALL("ALL", "/resources/icon/help.png");
    
    private String description;
    private String image;

    /**
     * The description is the same text as the constant's name.
     */
    LogLvl(String description, String image) {
        this.description = description;
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
