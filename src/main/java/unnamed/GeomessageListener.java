/*
 * Callbacks that GeomessageManager posts through its handler for entered, left and failed-loading
 * events.
 */
package unnamed;

public interface GeomessageListener {

    void didEnterGeomessage(String title, String message);

    void didLeaveGeomessage(String title, String message);

    void didFailLoadingGeomessages();
}
