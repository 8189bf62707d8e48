/*
 * Provides Thai message patterns for taglib (TLD) parsing and for loading and reflecting on tag
 * and JSF component classes. A message is picked by one of the sixteen int constants, which serves
 * as an index into the array that getContents returns. The patterns use the same {0} and {1} slot
 * numbers as the other bundles in this package, so the arguments passed for a given constant fit
 * every one of them.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Taglib Help Resources Bundle
 */
public final class TaglibArb_th extends ArrayResourceBundle
{

  /**
   * Offsets from this zero base give indexes 0 to 15; MSF_IS_INSTANCE_OF, for instance, is 0 + 5 =
   * 5 and selects the sixth string, which takes two arguments in {0} and {1}.
   */
  public static final int MSG_PARSE_FAILED = 0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED = MSG_PARSE_FAILED + 1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND = MSG_PARSE_FAILED + 2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING = MSG_PARSE_FAILED + 3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS = MSG_PARSE_FAILED + 4;
  public static final int MSF_IS_INSTANCE_OF = MSG_PARSE_FAILED + 5;
  public static final int MSF_IS_NOT_INSTANCE_OF = MSG_PARSE_FAILED + 6;
  public static final int MSG_UNKNOWN_TAG_CLASS = MSG_PARSE_FAILED + 7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS = MSG_PARSE_FAILED + 8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS = MSG_PARSE_FAILED + 9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS = MSG_PARSE_FAILED + 10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS = MSG_PARSE_FAILED + 11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS = MSG_PARSE_FAILED + 12;
  public static final int MSG_UNEXPECTED_EXCEPTION = MSG_PARSE_FAILED + 13;
  public static final int MSG_UNEXPECTED_Error = MSG_PARSE_FAILED + 14;
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED = MSG_PARSE_FAILED + 15;

  /**
   * Returns the static array itself, so every caller shares the single instance held by this final
   * class.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * Sixteen entries, one per constant and in constant order; a new message needs both a constant
   * equal to the next index and a matching line here.
   */
  private static final Object[] contents =
    {
        //---------------------------------------
        // Taglib (TLD) parsing
        //---------------------------------------
        "{0} - การพาร์ซล้มเหลวสำหรับ URL: {1}" ,
        "ไม่รองรับเมทธอดการอัปเดตใน {0}" ,
        "ไม่พบแฟมิลีขององค์ประกอบสำหรับ {0}" ,
        "เกิดข้อผิดพลาดที่ไม่คาดหมายขณะเรียก {0}" ,
        "ไม่สามารถเริ่มต้นอินสแตนซ์สำหรับคลาสของแท็กสำหรับ {0}" ,
        "{0} เป็นอินสแตนซ์ของ {1}" ,
        "{0} ไม่ใช่อินสแตนซ์ของ {1}" ,
        "ไม่ทราบคลาสของแท็กสำหรับ {0}" ,
        "ไม่ทราบคลาสขององค์ประกอบสำหรับ {0}" ,
        "ไม่สามารถโหลดคลาสของแท็ก {0}" ,
        "ไม่สามารถโหลดคลาสขององค์ประกอบ JSF {0}" ,
        "ไม่พบเมทธอด {0} ในคลาส {1}" ,
        "ไม่สามารถเข้าใช้เมทธอด {0} ในคลาส {1}" ,
        "เกิดข้อผิดพลาดที่ไม่คาดหมาย" ,
        "เกิดข้อผิดพลาดที่ไม่คาดหมาย" ,
        "ตำแหน่ง taglib ไม่ถูกต้อง การพาร์ซล้มเหลวสำหรับ URL: {0}"
    };
}
