/*
 * Runnable that forwards a request's error to its listener's notifyError, and does nothing when no
 * listener is set.
 */
package unnamed;

final class NotifyErrorTask implements Runnable {

    private AsyncHttpTask request;

    NotifyErrorTask(AsyncHttpTask request) {
        this.request = request;
    }

    @Override
    public final void run() {
        if (request.listener != null)
            request.listener.notifyError();
    }
}
