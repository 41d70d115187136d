package unnamed;

/**
 * Reports an error to the request's listener. Nothing happens when no listener is set.
 */
final class NotifyErrorTask implements Runnable {

    private AsyncHttpTask manager;

    NotifyErrorTask(AsyncHttpTask manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.listener != null)
            manager.listener.notifyError();
    }
}
