/*
 * Runnable that delivers one geomessage enter event to a single listener; notifyEntered posts one
 * to its handler, and running it passes the stored title and message to the listener's enter
 * callback.
 */
package unnamed;

public final class EnterNotification implements Runnable {

    private GeomessageListener listener;
    private String title;
    private String message;

    public EnterNotification(GeomessageManager messenger, GeomessageListener listener,
            String title, String message) {
        this.listener = listener;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.didEnterGeomessage(title, message);
    }
}
