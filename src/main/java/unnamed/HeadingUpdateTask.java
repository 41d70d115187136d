/*
 * Runnable that captures a heading in radians and its status and, when run, passes them to the
 * target's setHeading, so the update runs on whatever thread executes the task.
 */
package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;

final class HeadingUpdateTask implements Runnable {
    private AsyncNavFilter target;
    private double headingRad;
    private SLHeadingStatus status;

    HeadingUpdateTask(AsyncNavFilter target, double headingRad, SLHeadingStatus status) {
        this.target = target;
        this.headingRad = headingRad;
        this.status = status;

    }

    @Override
    public final void run() {
        this.target.setHeading(this.headingRad, this.status);
    }
}
