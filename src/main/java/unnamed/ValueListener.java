/*
 * A callback that receives a WalkingState together with a double value on each onValue call.
 */
package unnamed;

public interface ValueListener {
  void onValue(WalkingState state, double value);
}
