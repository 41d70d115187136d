/*
 * Callback contract for detected steps and walking-state changes with speed.
 */
package unnamed;

public interface StateListener {

   public void onStep();

   public void onState(WalkingState state, double speed);
}
