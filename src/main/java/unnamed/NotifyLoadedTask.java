/*
 * Runnable that hands a finished request back to its listener's onRequestLoaded; nothing happens
 * when no listener is set.
 */
package unnamed;

final class NotifyLoadedTask implements Runnable {

    private AsyncHttpTask request;

    NotifyLoadedTask(AsyncHttpTask request) {
        this.request = request;
    }

    @Override
    public final void run() {
        if (request.listener != null)
            request.listener.onRequestLoaded(request);
    }
}
