package unnamed;

final class FloorUpdateTask implements Runnable {

    private AsyncNavFilter owner;
    private int floorChanges;

    FloorUpdateTask(AsyncNavFilter owner, int p1) {
        this.owner = owner;
        floorChanges = p1;
    }


    @Override
    public final void run() {
        	// Written on the worker thread so it is ordered with batch processing.
        	owner.floorChangeCount=floorChanges;
    }
}
