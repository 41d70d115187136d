/*
 * Makes sure the map at a URI is in the handler's cache store under the given name, as an SLNR
 * map. Each of the three caught checked failures goes to the handler's UI handler as an error
 * task. The update notifier is posted there afterwards, whether the call succeeded or hit one of
 * those failures.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Ensures a map is present in the cache, posting errors and a final update notification.
 */
public final class CacheDownloadTask implements Runnable {
    private String url;
    private String fileName;
    final SLCacheHandler handler;

    public CacheDownloadTask(SLCacheHandler slCacheHandler, String imgUri, String slmapName) {
        handler = slCacheHandler;
        url = imgUri;
        fileName = slmapName;
    }

    @Override
    public final void run() {
        try {
            SLCacheHandler.getCacheStore(handler).ensureMapCached(
                    url, fileName, MapType.SLNR);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is a subtype of IOException, so its catch has to come before
            // the IOException one or the code would not compile.
            handler.uiHandler.post(new ProtocolErrorTask(this, e));
            e.printStackTrace();
        } catch (IOException e) {
            handler.uiHandler.post(new IoErrorTask(this, e));
            e.printStackTrace();
        } catch (SLIndoorLocationException e) {
            handler.uiHandler.post(new IndoorLocationErrorTask(this, e));
            e.printStackTrace();
        }
        // notify updated cached maps
        handler.uiHandler.post(handler.updateNotifier);
    }
}
