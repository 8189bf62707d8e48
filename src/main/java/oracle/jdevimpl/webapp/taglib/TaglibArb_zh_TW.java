/*
 * Holds Traditional Chinese text for sixteen messages raised while taglib descriptors are parsed
 * and tag or JSF component classes are handled. Lookups go by the int constants, each the index of
 * its pattern in the array that getContents returns. Keeping the constants and this array in the
 * same order is the only thing that ties a message to its number.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Taglib Help Resources Bundle
 */

public final class TaglibArb_zh_TW extends ArrayResourceBundle
{
  /**
   * The chain of offsets from this zero yields indexes 0 to 15; MSG_CANNOT_ACCESS_METHOD_IN_CLASS,
   * at 0 + 12 = 12, selects the thirteenth string, with the method in {0} and the class in {1}.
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

  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * Sixteen patterns, indexed 0 to 15 in the order of the constants above; reordering them changes
   * which text each constant returns.
   */
  private static final Object[] contents =
    {
        //---------------------------------------
        // Taglib (TLD) parsing
        //---------------------------------------
        "{0} - 部析 URL 失敗: {1}" ,
        "{0} 中不支援更新方法" ,
        "找不到 {0} 的元件系列" ,
        "呼叫 {0} 時發生未預期的異常狀況" ,
        "無法建立 {0} 的標記類別." ,
        "{0} 是 {1} 的執行處理" ,
        "{0} 不是 {1} 的執行處理" ,
        "{0} 的不明標記類別" ,
        "{0} 的不明元件類別" ,
        "無法載入標記類別 {0}" ,
        "無法載入 JSF 元件類別 {0}" ,
        "在類別 {1} 中找不到 {0} 方法" ,
        "無法存取類別 {1} 中的 {0} 方法" ,
        "未預期的異常狀況" ,
        "未預期的錯誤" ,
        "無效的 taglib 位置, 剖析 URL 失敗 : {0}"
    };
}
