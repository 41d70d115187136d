/*
 * Runnable that reports a failed request to its listener through notifyFailed; when no listener is
 * set, running it does nothing.
 */
package unnamed;

final class NotifyFailedTask implements Runnable {

    private AsyncHttpTask request;
    private String message;

    NotifyFailedTask(AsyncHttpTask request, String message) {
        this.request = request;
        this.message = message;
    }

    @Override
    public final void run() {
        if (request.listener != null)
            request.listener.notifyFailed();
    }
}
