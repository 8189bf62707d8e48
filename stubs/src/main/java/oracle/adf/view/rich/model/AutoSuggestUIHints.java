// Stand-in for Oracle ADF Faces (not served by any registry): what the user typed in a field that suggests values, and how many suggestions to give.
package oracle.adf.view.rich.model;

public class AutoSuggestUIHints
{
  public AutoSuggestUIHints(String submittedValue, int maxSuggestedItems)
  {
    _submittedValue = submittedValue;
    _maxSuggestedItems = maxSuggestedItems;
  }

  public String getSubmittedValue()
  {
    return _submittedValue;
  }

  /** The most suggestions wanted, or -1 for no limit. */
  public int getMaxSuggestedItems()
  {
    return _maxSuggestedItems;
  }

  private final String _submittedValue;
  private final int _maxSuggestedItems;
}
