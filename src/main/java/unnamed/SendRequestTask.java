/*
 * Runs one AsyncHttpTask synchronously on the calling thread. It checks connectivity, POSTs the
 * request's form-encoded body with the stored auth token, and on a 200 lets the request read the
 * response before reporting success. Each other outcome the code handles ends in a single call on
 * the request: notifyError for a 401, and notifyMessage with a fixed text or the exception's text
 * otherwise. GeomessageManager runs it on a new thread.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class SendRequestTask implements Runnable {

    private AsyncHttpTask request;

    public SendRequestTask(AsyncHttpTask request) {
        this.request = request;
    }

    @Override
    public final void run() {

        // Only the checked exceptions listed below are caught; a runtime exception ends the run
        // without notifying the request.
        try {

            String noNetworkMessage = "Network is not available. Please enable network to continue!";
            String badRequestMessage = "Default error message (1)";
            String otherErrorMessage = "Default error message (2)";

            // Not connected, abort this request
            if (!AsyncHttpTask.isNetworkConnected(request)) {
                // Returning here means no URL is built and no connection is opened.
                request.notifyMessage(noNetworkMessage);
                return;
            }

            URL url = request.getUrl();
            String requestBodyString = request.getRequestBody();


            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The method must be set before getOutputStream connects; after that, setRequestMethod
            // throws.
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("X-Auth-Token",
                    PreferenceStore.getInstance(request.context).preferences.getString("authToken", ""));

            // Counts the body's bytes in the platform default charset; an ASCII body such as
            // mapId=7 gives 7.
            connection.setRequestProperty("Content-Length","" + Integer.toString(requestBodyString.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
    
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
    
            try {
                //Send request
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                try {
                    // writeBytes writes only the low eight bits of each character.
                    wr.writeBytes(requestBodyString);
                    wr.flush();
                } finally {
                    wr.close();
                }


                // Blocks until the status line is read; an IOException from this call goes to the
                // handlers below.
                switch (connection.getResponseCode()) {

                    case 200:
                        //Get Response
                        request.configureConnection(connection);
                        request.notifyLoaded();
                        break;

                    // A 401 calls notifyError instead of showing a message.
                    case 401:
                        request.notifyError();
                        break;

                    case 403:
                        request.notifyMessage("Sorry, you do not have permission to do that");
                        break;

                    case 400:
                        request.notifyMessage(badRequestMessage);
                        break;

                    // Any other status, including 2xx codes other than 200 such as 204, and server
                    // errors such as 500.
                    default:
                        request.notifyMessage(otherErrorMessage);
                }
            } finally {
                // also closes the response stream that configureConnection opened
                connection.disconnect();
            }

            return;
        }

        catch (MalformedURLException e) {
            // The request URL is malformed
            e.printStackTrace();
            // MalformedURLException and ConnectException both extend IOException, so their catches
            // must stay above the IOException catch to be reached.
            request.notifyMessage("Default error message (3)");

        } catch (ConnectException e) {
            // Couldn't connect to server
            e.printStackTrace();
            request.notifyMessage("Couldn't connect to server. Please try again later.");

        } catch (IOException e) {
            // Network is available, but connection failed nevertheless
            e.printStackTrace();
            request.notifyMessage("Connection error, please check your internet connection.");
            
        } catch (SLIndoorLocationException e) {
            e.printStackTrace();
            // getMessage returns null for an exception built without a message, and that null is
            // passed on as is.
            request.notifyMessage(e.getMessage());
        }

        catch (SLIncompatibleVersionException e) {
            e.printStackTrace();
            request.notifyMessage(e.getMessage());
        }
    }
}
