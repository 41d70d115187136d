/*
 * Base for HTTP requests: subclasses supply the URL, the request body and the connection setup.
 * Results are reported to an optional GeomessageManager through a Handler. The notify methods can
 * therefore be called from a worker thread, and the runnables they queue run on the Handler's
 * thread.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class AsyncHttpTask<T> extends ApiBase {
    protected Context context;
    protected GeomessageManager listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the task, so
     * construction must happen on a thread that has one.
     */
    private Handler handler = new Handler();

    public AsyncHttpTask(Context context) {
        this.context = context;
    }

    public abstract URL getUrl() throws MalformedURLException;

    public abstract String getRequestBody() throws JsonException, IOException;

    public abstract void configureConnection(HttpURLConnection connection) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    public final void setListener(GeomessageManager listener) {
        this.listener = listener;
    }

    /**
     * Without a listener each notify call is dropped; with one, the listener is not called
     * directly here but a runnable carrying this task is queued.
     */
    protected final void notifyLoaded() {
        if(this.listener != null) {
            this.handler.post(new NotifyLoadedTask(this));
        }

    }

    protected final void notifyMessage(String message) {
        if(this.listener != null) {
            this.handler.post(new NotifyFailedTask(this, message));
        }

    }

    protected final void notifyError() {
        if(this.listener != null) {
            this.handler.post(new NotifyErrorTask(this));
        }

    }

    // Whether the device currently has a connected network
    static boolean isNetworkConnected(AsyncHttpTask task) {
        ConnectivityManager connectivityManager = (ConnectivityManager) task.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which the null check
        // turns into false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
