/*
 * Holds the Greek texts for sixteen taglib messages in one static array, with int constants naming
 * each slot. The constants have the same names and values as in the other locale classes here, so
 * a caller can use one set of indexes whatever locale is picked. In each text, {0} and {1} mark
 * where arguments go.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

//--------------------------------------------------------------------------------
public final class TaglibArb_el extends ArrayResourceBundle
 //--------------------------------------------------------------------------------
 {
  /**
   * Returns the static array without copying, so each lookup on this bundle sees the same entries
   * in the order declared below.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  // N.B. These constants must match the indices of elements in the 
  // "contents" array.
  public static final int MSG_PARSE_FAILED                 =  0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED  =  1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND   =  2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING =  3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS =  4;
  public static final int MSF_IS_INSTANCE_OF               =  5;
  public static final int MSF_IS_NOT_INSTANCE_OF           =  6;
  public static final int MSG_UNKNOWN_TAG_CLASS            =  7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS      =  8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS        =  9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS      =  10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS  =  11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS =  12;
  public static final int MSG_UNEXPECTED_EXCEPTION         =  13;
  public static final int MSG_UNEXPECTED_Error             =  14;
  /**
   * Sixteen strings sit at indexes 0 to 15, so appending a message means adding both the text at
   * the end and a constant of 16.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED      =  15;
  
  /**
   * Each text must keep its index: MSF_IS_NOT_INSTANCE_OF is 6, so the seventh string is chosen,
   * and its two placeholders are filled from the first and second argument.
   */
  private final static Object[] contents =
  {
    "{0} - Αποτυχία ανάλυσης για τη διεύθυνση τοποθεσίας: {1}",
    "Δεν υποστηρίζεται η ενημέρωση μεθόδων στο {0}",
    "Δεν βρέθηκε η οικογένεια συστατικών στοιχείων για {0}",
    "Μη αναμενόμενη εξαίρεση κατά την κλήση {0}",
    "Δεν είναι δυνατή η δημιουργία στιγμιοτύπου κλάσης ετικετών για {0}",
    "Το {0} αποτελεί στιγμιότυπο του {1}.",
    "Το {0} δεν αποτελεί στιγμιότυπο του {1}",
    "Άγνωστη κλάση ετικετών για {0}",
    "Άγνωστη κλάση συστατικών στοιχείων για {0}",
    "Δεν είναι δυνατή η φόρτωση της κλάσης ετικετών {0}",
    "Δεν είναι δυνατή η φόρτωση της κλάσης συστατικών στοιχείων JSF {0}",
    "Δεν είναι δυνατή η εύρεση της μεθόδου {0} στην κλάση {1}",
    "Δεν είναι δυνατή η πρόσβαση της μεθόδου {0} στην κλάση {1}",
    "Μη αναμενόμενη εξαίρεση",
    "Μη αναμενόμενο σφάλμα",
    "Μη έγκυρη θέση του taglib, η ανάλυση απέτυχε για τη διεύθυνση τοποθεσίας: {0}"
  };
}
