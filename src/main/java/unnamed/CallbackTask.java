package unnamed;

final class CallbackTask implements Runnable {
    private AsyncNavFilter target;

    CallbackTask(AsyncNavFilter target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.processStep();
    }
}
