/*
 * Maps sixteen numbered taglib and JSF component messages to Turkish patterns. The constants fix
 * each message's index, and getContents returns the contents array in which those indexes are
 * looked up, so the constants and the array order must change together. Some patterns put {1}
 * before {0} to suit the word order, but the meaning of each slot number is the same as in the
 * other bundles here.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

public final class TaglibArb_tr extends ArrayResourceBundle
{

  /**
   * Each following constant adds its offset to this zero, so MSG_UNEXPECTED_Error is 0 + 14 = 14
   * and picks the fifteenth string, one with no placeholder.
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
   * Gives out the shared static array directly rather than building a new one per call.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * The entries at 11 and 12 name the class as {1} ahead of the method as {0}; an argument's
   * index, not its place in the sentence, decides where it lands.
   */
  private static final Object[] contents =
    {
        //---------------------------------------
        // Taglib (TLD) parsing
        //---------------------------------------
        "{0} - URL için ayrıştırma başarısız oldu: {1}" ,
        "{0} içinde güncelleme yöntemleri desteklenmiyor" ,
        "{0} için bileşen ailesi bulunamadı" ,
        "{0} çağrılırken beklenmeyen istisna oluştu" ,
        "{0} için etiket sınıfı örneği yaratılamıyor" ,
        "{0}, {1} öğesinin bir anı" ,
        "{0}, {1} öğesinin bir anı değil" ,
        "{0} için bilinmeyen etiket sınıfı" ,
        "{0} için bilinmeyen bileşen sınıfı" ,
        "{0} etiket sınıfı yüklenemiyor" ,
        "JSF bileşen sınıfı olan {0} yüklenemiyor" ,
        "{1} sınıfında {0} yöntemi bulunamıyor" ,
        "{1} sınıfındaki {0} yöntemine erişilemiyor" ,
        "Beklenmeyen istisna" ,
        "Beklenmeyen hata",
        "Geçersiz taglib Konumu, şu URL için ayrıştırılamadı: {0}"
    };
}
