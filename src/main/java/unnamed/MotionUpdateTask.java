/*
 * When run, makes the owning filter send its listener, if one is set, the motion type derived at
 * that moment from its detectors.
 */
package unnamed;

final class MotionUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private WalkingState motion;
	private double value;


    MotionUpdateTask(AsyncNavFilter owner, WalkingState motion,double speed) {
        this.owner = owner;
        this.motion = motion;
       value=speed;
    }


    @Override
    public final void run() {
        this.owner.notifyMotionTypeDelayed(value);
    }
}
