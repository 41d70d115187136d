/*
 * Wraps AsyncNavFilter.processStep as a Runnable, calling it once per run on the filter given at
 * construction.
 */
package unnamed;

final class StepUpdateTask implements Runnable {
    private AsyncNavFilter target;

    StepUpdateTask(AsyncNavFilter target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.processStep();
    }
}
