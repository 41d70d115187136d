/*
 * Position smoothing choices, read from the shared settings; fromLabel matches a label ignoring
 * case and throws IllegalArgumentException when none matches, null included.
 */
package unnamed;

public enum FilterMode
{
  //no additional filter
  NONE("NONE"),
  LAMBDA_FILTER("LAMBDA_FILTER");
  
  public final String label;
  
  FilterMode(String label)
  {
    this.label=label;
  }
  
  public static FilterMode fromLabel(String label)
  {
    for(FilterMode filterMode:FilterMode.values())
    {
      if(filterMode.label.equalsIgnoreCase(label))
      {
        return filterMode;
      }
    }
    throw new IllegalArgumentException();
  }
}
