/*
 * Gives the Thai chart label strings, which ResourceBundle.getBundle picks for a Thai locale by
 * the _th suffix. The public constants are the keys, and the private table matches each key to
 * Thai text. ListResourceBundle obtains the table from getContents and builds its lookup map on
 * first access; every one of the 22 keys is present.
 */
package oracle.adf.view.faces.bi.resource.amx;

import java.util.ListResourceBundle;

public class DvtAmxBundle_th extends ListResourceBundle {

    /**
     * Each key is this prefix followed by the constant's own name. Callers inline the resulting
     * literals because the keys are compile-time constants.
     */
    private static final String DVT_AMX_PREFIX = "DvtChartBundle.";
    /**
     * {0} survives the lookup unchanged; MessageFormat.format with argument 5 yields "กลุ่ม 5".
     */
    public static final String DEFAULT_GROUP_NAME = DVT_AMX_PREFIX+"DEFAULT_GROUP_NAME";
    public static final String LABEL_SERIES = DVT_AMX_PREFIX+"LABEL_SERIES";
    public static final String LABEL_GROUP = DVT_AMX_PREFIX+"LABEL_GROUP";
    public static final String LABEL_VALUE = DVT_AMX_PREFIX+"LABEL_VALUE";
    public static final String LABEL_TARGET_VALUE = DVT_AMX_PREFIX+"LABEL_TARGET_VALUE";
    public static final String LABEL_X = DVT_AMX_PREFIX+"LABEL_X";
    public static final String LABEL_Y = DVT_AMX_PREFIX+"LABEL_Y";
    public static final String LABEL_Z = DVT_AMX_PREFIX+"LABEL_Z";
    public static final String LABEL_MIN = DVT_AMX_PREFIX+"LABEL_MIN";
    public static final String LABEL_MAX = DVT_AMX_PREFIX+"LABEL_MAX";
    public static final String LABEL_LOW = DVT_AMX_PREFIX+"LABEL_LOW";
    public static final String LABEL_HIGH = DVT_AMX_PREFIX+"LABEL_HIGH";
    public static final String LABEL_OPEN = DVT_AMX_PREFIX+"LABEL_OPEN";
    public static final String LABEL_CLOSE = DVT_AMX_PREFIX+"LABEL_CLOSE";
    public static final String LABEL_VOLUME = DVT_AMX_PREFIX+"LABEL_VOLUME";
    public static final String LABEL_PERCENTAGE = DVT_AMX_PREFIX+"LABEL_PERCENTAGE";
    public static final String LABEL_OTHER = DVT_AMX_PREFIX+"LABEL_OTHER";
    public static final String MARQUEE_SELECT = DVT_AMX_PREFIX+"MARQUEE_SELECT";
    public static final String MARQUEE_ZOOM = DVT_AMX_PREFIX+"MARQUEE_ZOOM";
    public static final String PAN = DVT_AMX_PREFIX+"PAN";

    /**
     * Still given a row below, so lookups by this key keep working.
     */
    @Deprecated
    public static final String EMPTY_TEXT = DVT_AMX_PREFIX+"EMPTY_TEXT";

    @Deprecated
    public static final String INVALID_DATA = DVT_AMX_PREFIX+"INVALID_DATA";

    /**
     * Rows are {key, text}. A null key or value makes ListResourceBundle throw
     * NullPointerException, and a repeated key keeps the later row.
     */
    private static final Object[][] resources = {
        {EMPTY_TEXT, "ไม่พบข้อมูล"},
        {DEFAULT_GROUP_NAME, "กลุ่ม {0}"},
        {LABEL_SERIES, "ชุด"},
        {LABEL_GROUP, "กลุ่ม"},        
        {LABEL_VALUE, "ค่า"},             
        {LABEL_TARGET_VALUE, "เป้าหมาย"},   
        {LABEL_X, "X"},
        {LABEL_Y, "Y"},
        {LABEL_Z, "Z"},
        {LABEL_MIN, "ต่ำสุด"},
        {LABEL_MAX, "สูงสุด"},
        {LABEL_LOW, "ต่ำ"},
        {LABEL_HIGH, "สูง"},
        {LABEL_OPEN, "เปิด"},
        {LABEL_CLOSE, "ปิด"},
        {LABEL_VOLUME, "ปริมาณ"},
        {LABEL_PERCENTAGE, "เปอร์เซ็นต์"},
        {LABEL_OTHER, "อื่นๆ"},
        {PAN, "แพน"},
        {MARQUEE_SELECT, "เลือกเฉพาะในกรอบ"},
        {MARQUEE_ZOOM, "ซูมเฉพาะในกรอบ"},
        {INVALID_DATA, "ข้อมูลไม่ถูกต้อง"}
    };

    /**
     * Hands back the one static table on every call.
     */
    public Object[][] getContents() {
        return resources;
    }
}
