package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * This class detects if the user stopped walking (or even running) or has started to move again
 */
public final class WalkingStateTracker {

   /**
    * The walking state.
    */
   private WalkingState state = WalkingState.STANDING;

   /**
    * The time of the last step that updated {@link #stepFrequency}.
    */
   long lastStepTime = 0;

   /**
    * The step frequency currently calculated at runtime.
    */
   double stepFrequency = 0;

   /**
    * used configuration
    */
   AppConfig settings = AppConfig.defaults();

   /**
    * step listeners
    */
   List<ValueListener> listeners = new ArrayList<>();

   /**
    * This method updates the walking state to the current step frequency
    */
   void updateState() {
      WalkingState lastState = state;
      // Entering a state needs the start frequency, leaving it needs the lower stop frequency, so
      // a frequency near one threshold does not flip the state back and forth. UNKNOWN is handled
      // like STANDING.
      switch (state) {
         case UNKNOWN:
         /* fallthrough */
         case STANDING:
            if (stepFrequency > settings.runningStartFrequency) {
               state = WalkingState.RUNNING;
            } else if (stepFrequency > settings.walkingStartFrequency) {
               state = WalkingState.WALKING;
            } else {
               state = WalkingState.STANDING;
            }
            break;
         case WALKING:
            if (stepFrequency > settings.runningStartFrequency) {
               state = WalkingState.RUNNING;
            } else if (stepFrequency > settings.walkingStopFrequency) {
               state = WalkingState.WALKING;
            } else {
               state = WalkingState.STANDING;
            }
            break;
         case RUNNING:
            if (stepFrequency > settings.runningStopFrequency) {
               state = WalkingState.RUNNING;
            } else if (stepFrequency > settings.walkingStopFrequency) {
               state = WalkingState.WALKING;
            } else {
               state = WalkingState.STANDING;
            }
            break;
      }
      // Listeners hear only real changes. The value is frequency times step length, for example
      // 1.8 * 0.7 = 1.26.
      if (!state.equals(lastState)) {
         double speed = stepFrequency * settings.stepLength;
         for (ValueListener l : listeners) {
            l.onValue(state, speed);
         }
      }
   }

   public final WalkingState getState() {

      // With detection disabled this reports UNKNOWN, although the internal state is kept.
      if (settings.stepDetectionEnabled) {
         return state;
      } else {
         return WalkingState.UNKNOWN;
      }
   }
}
