package unnamed;

final class MotionUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private WalkingState motion;
	private double value;


    MotionUpdateTask(AsyncNavFilter owner, WalkingState p1,double val) {
        this.owner = owner;
        motion = p1;
       value=val;
    }


    @Override
    public final void run() {
        AsyncNavFilter f = this.owner;
        WalkingState m = this.motion;
        // The listener gets the motion type from the current classifier state, not from the passed
        // state.
        f.notifyMotionTypeDelayed(value);
    }
}
