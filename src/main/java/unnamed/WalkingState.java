/*
 * Motion states; getValues returns a separate copy of the constants.
 */
package unnamed;

public enum WalkingState {
   STANDING,
   WALKING,
   RUNNING,
   UNKNOWN ;

    public static WalkingState[] getValues()
    {
        return values().clone();
    }
}
