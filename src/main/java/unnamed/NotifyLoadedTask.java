package unnamed;

/**
 * Forwards a loaded request to its listener. Nothing happens when no listener is set.
 */
final class NotifyLoadedTask implements Runnable {

    private AsyncHttpTask manager;

    NotifyLoadedTask(AsyncHttpTask manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.listener != null)
            manager.listener.onRequestLoaded(manager);
    }
}
