/*
 * Uploader bound to an Android context: it builds its usage info from the server config, the
 * session config and the app id, and reports online only when the active network is connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectedUploader extends LocationUploader {
  
  private Context context;
  
  public ConnectedUploader(Context context, String appId, ServerConfig config, SessionConfig session) {
    super(new UsageInfo(config, session, appId));
    this.context = context;
  }

  @Override
  protected boolean isOnline() {
    ConnectivityManager cm =
        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // A null network info counts as offline, so the send methods return false and their threads
    // retry.
    if (netInfo != null && netInfo.isConnected()) {
        return true;
    }
    return false;
  }

}
