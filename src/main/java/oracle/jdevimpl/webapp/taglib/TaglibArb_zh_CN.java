/*
 * Supplies Simplified Chinese patterns for the sixteen taglib parsing and component class
 * messages. Each int constant is the index of one pattern in contents, and getContents returns
 * that array, so the numbering and the string order must stay in step. The constant names and
 * values are the same as in the sibling locale bundles.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

/**
 * 
 * Taglib Help Resources Bundle
 */
public final class TaglibArb_zh_CN extends ArrayResourceBundle
{

  /**
   * All other constants are this zero plus an offset, which gives one unbroken run from 0 to 15;
   * MSG_CANNOT_LOAD_TAG_CLASS, for example, is 0 + 9 = 9, the tenth string, which takes the class
   * in {0}.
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
   * Returns the single static array, shared by all callers.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * The entry at index 0 takes two arguments, {0} first and the URL in {1}; the last entry, at 15,
   * takes the URL alone in {0}.
   */
  private static final Object[] contents =
    {
        //---------------------------------------
        // Taglib (TLD) parsing
        //---------------------------------------
        "{0} - 未能对 URL 进行语法分析: {1}" ,
        "{0} 中不支持的更新方法" ,
        "找不到 {0} 的组件系列" ,
        "调用 {0} 时出现意外的异常错误" ,
        "无法实例化 {0} 的标记类" ,
        "{0} 是 {1} 的实例" ,
        "{0} 不是 {1} 的实例" ,
        "{0} 的未知标记类" ,
        "{0} 的未知组件类" ,
        "无法加载标记类 {0}" ,
        "无法加载 JSF 组件类 {0}" ,
        "在类 {1} 中找不到 {0} 方法" ,
        "无法访问类 {1} 中的 {0} 方法" ,
        "意外的异常错误" ,
        "意外错误",
        "taglib 位置无效, 对以下 URL 的语法分析失败: {0}"
    };
}
