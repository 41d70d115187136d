/*
 * When run, has the owning filter report to its listener the motion type recomputed from its
 * detectors at that moment.
 */
package unnamed;

final class StateUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private ChangePhase state;

    StateUpdateTask(AsyncNavFilter owner, ChangePhase state) {
        this.owner = owner;
        this.state = state;
    }


    @Override
    public final void run() {
        this.owner.notifyMotionType();
    }
}
