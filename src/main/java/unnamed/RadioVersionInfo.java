/*
 * Value holder for two version ids, with a toString that lists both.
 */
package unnamed;

public final class RadioVersionInfo implements Entity {
  String sliVersionId;
  public String slnrVersionId;
  public RadioVersionInfo(String sliVersionId, String slnrVersionId) {
    this.sliVersionId = sliVersionId;
    this.slnrVersionId = slnrVersionId;
  }
  @Override 
  public String toString()
  {
      return "RadioVersionInfo [sliVersionId=" + sliVersionId + ", slnrVersionId=" + slnrVersionId + "]";
  }
}
