/*
 * Fetches a blue dot position for one venue on a worker thread and hands it to the provider's
 * location interceptor. doInBackground builds a JSON body from the stored hashed MAC address and
 * the venue GUID, calls the REST service, and on any caught failure reports a result code to the
 * interceptor's listener and returns null. onPostExecute runs on the main thread and turns a
 * result that has a location into an Android Location, with the floor and provider type in its
 * extras. That Location is passed to the interceptor's onLocationChanged. The provider must supply
 * both the context and the interceptor while the task runs.
 */
package com.dorvofen.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.location.PwLocationListener;
import com.dorvofen.location.PwLocationUpdateResult;
import com.dorvofen.location.bluedot.BlueDotService;
import com.dorvofen.location.bluedot.PwBlueDot;
import com.dorvofen.location.provider.interceptor.PwLocationInterceptor;
import com.dorvofen.location.util.Config;
import com.dorvofen.location.util.LocationUtil;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * Blue dot specific async task
 */
class MseLocationAsyncTask extends AsyncTask<Void, Void, PwBlueDot> {

    private static final String TAG = MseLocationAsyncTask.class.getSimpleName();

    private PwMseLocationProvider pwMseLocationProvider;

    private String venueGuid;

    /**
     * The context argument is not kept; the task reads the context from the provider instead, so
     * that is the one that must still be alive when doInBackground runs.
     */
    MseLocationAsyncTask(PwMseLocationProvider pwMseLocationProvider, Context context, String venueGuid) {
        this.pwMseLocationProvider = pwMseLocationProvider;
        this.venueGuid  = venueGuid;
    }

    protected PwBlueDot getBlueDotDataFromNetwork(Context context, String macAddress, String venueGuid)
            throws EncryptionException, NoInternetException, IOException {
        // For MAC "ab" and venue "v1" this yields {"macAddress":"ab","venueGuid":"v1"}; both
        // values are inserted exactly as given.
        String blueDotRequestString = "{\"macAddress\":\"" + macAddress +
                "\",\"venueGuid\":\"" + venueGuid + "\"}";

        PwLog.p(TAG, "Requesting a blue dot location. Body is " + blueDotRequestString);

        BlueDotService blueDotService = (BlueDotService) ServerUtilities.getRestService(
                context, blueDotRequestString, Config.BASE_LOCATION_URL, "GET", BlueDotService.class);
        assert blueDotService != null;
        // The same JSON string goes to getRestService and, encoded, after "?" as the query of the
        // GET request.
        return blueDotService.getBlueDotData("?" + ServerUtilities.encodeString(blueDotRequestString));
    }

    @Override
    protected PwBlueDot doInBackground(Void... params) {

        LocationUtil locationUtil = new LocationUtil();

        // A null or empty value here sends failure code 8 below without any network call.
        String macAddress = locationUtil.getHashedMacAddressFromSharedPreferences(pwMseLocationProvider.getContext());

        // Read once and reused for every failure report, all of which run on the background
        // thread.
        PwLocationListener pwLocationListener = pwMseLocationProvider.getLocationInterceptor().getPwLocationListener();

        /*
         * Without a PwLocationListener no update or error code can be delivered, so there is
         * nothing to do
         */
        if (pwLocationListener != null) {

            if (TextUtils.isEmpty(macAddress)) {
                pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));
            } else {
                try {
                    // A successful response is returned as is and is delivered later by
                    // onPostExecute.
                    return getBlueDotDataFromNetwork(pwMseLocationProvider.getContext(), macAddress, venueGuid);
                } catch (IOException e) {
                    pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. IOException Error msg: " + e);
                } catch (NoInternetException e) {
                    // NoInternetException and RetrofitError both report code 7, while IOException
                    // and EncryptionException report code 8.
                    pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. NoInternetException Error msg: " + e);
                } catch (EncryptionException e) {
                    pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(8));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. EncryptionException Error msg: " + e);
                } catch (RetrofitError retrofitError) {
                    /*
                     * We need to hand back a bad network response code
                     */
                    pwLocationListener.onLocationUpdateFailed(new PwLocationUpdateResult(7));
                    PwLog.e(TAG, "Cannot fetch BlueDotService coordinates. RetrofitError Error msg: " + retrofitError.getMessage());
                }
            }
        }

        // Reached when there is no listener, no MAC address or a caught failure; onPostExecute
        // then delivers nothing.
        return null;
    }

    @Override
    protected void onPostExecute(PwBlueDot result) {
        // A response without a location is dropped without any failure callback.
        if (result != null && (result.getLocation() != null)) {
            PwLog.p(TAG, "Result:" + result.toString());

            // Read again on the main thread, so a listener cleared after the request started
            // receives nothing.
            PwLocationListener pwLocationListener = pwMseLocationProvider.getLocationInterceptor().getPwLocationListener();

            if (pwLocationListener != null) {

                // The provider name is null; the provider type travels in the extras instead.
                Location location = new Location((String) null);

                location.setLatitude(result.getLocation().latitude);
                location.setLongitude(result.getLocation().longitude);

                // Default to 8.5052 meters
                location.setAccuracy(PwBlueDot.ACCURACY);

                /*
                 * We use the mapIndex of the extras to store the floor ID, and also store the
                 * provider type
                 */
                Bundle extras = new Bundle();
                // The floor id is stored as text under the map index key, so floor 3 becomes "3".
                extras.putString(PwLocationInterceptor.KEY_EXTRA_MAP_INDEX, String.valueOf(result.getFloorId()));
                extras.putString(PwLocationProvider.LOCATION_EXTRAS_KEY_PROVIDER, PwLocationProvider.LOCATION_PROVIDER_MSE);

                location.setExtras(extras);

                if (location != null) {
                    // The listener set here is the same one just read from this interceptor,
                    // before the location is passed on to it.
                    pwMseLocationProvider.getLocationInterceptor().setPwLocationListener(pwLocationListener);
                    pwMseLocationProvider.getLocationInterceptor().onLocationChanged(location);
                }
            }
        }
    }
}
