/*
 * Stores a floor-change count in the owning filter; the next radio scan uses it to find the target
 * floor and may reset it.
 */
package unnamed;

final class FloorUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private int floorChanges;

    FloorUpdateTask(AsyncNavFilter owner, int floorChanges) {
        this.owner = owner;
        this.floorChanges = floorChanges;
    }


    @Override
    public final void run() {
        	owner.floorChangeCount=floorChanges;
    }
}
