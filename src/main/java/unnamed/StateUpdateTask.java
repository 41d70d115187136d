package unnamed;

final class StateUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private ChangePhase state;

    StateUpdateTask(AsyncNavFilter owner, ChangePhase p1) {
        this.owner = owner;
        state = p1;
    }


    @Override
    public final void run() {
        AsyncNavFilter f = this.owner;
        ChangePhase s = this.state;
        // The phase is not stored; only the current motion type is sent again.
        f.notifyMotionType();
    }
}
