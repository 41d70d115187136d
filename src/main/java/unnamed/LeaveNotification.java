/*
 * Runnable that delivers one geomessage leave event to a single listener; notifyLeft posts one to
 * its handler, and running it passes the stored title and message to the listener's leave
 * callback.
 */
package unnamed;

public final class LeaveNotification implements Runnable {

    private GeomessageListener listener;
    private String title;
    private String message;

    public LeaveNotification(GeomessageManager messenger, GeomessageListener listener,
            String title, String message) {
        this.listener = listener;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.didLeaveGeomessage(title, message);
    }
}
