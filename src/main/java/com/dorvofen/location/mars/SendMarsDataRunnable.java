/*
 * Builds a payload of app and device identity from the core session, posts it synchronously
 * through the Retrofit service, and reports the outcome as a local broadcast. run calls
 * prepareMarsPayload and then sendDataToMars. On success with a non-empty hashed MAC address, the
 * intent gets a status flag and the response data, and the address is stored in shared
 * preferences. On a 404 or a network failure, it gets an error message. The intent is broadcast
 * whatever the outcome, with no extras for an empty response or any other failure.
 */
package com.dorvofen.location.mars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dorvofen.core.PwCoreModule;
import com.dorvofen.core.PwCoreSession;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.SessionData;
import com.dorvofen.core.internal.ServerUtilities;
import com.dorvofen.core.internal.Utils;
import com.dorvofen.location.model.App;
import com.dorvofen.location.model.Device;
import com.dorvofen.location.model.MarsPayload;
import com.dorvofen.location.util.Config;
import com.dorvofen.location.util.LocationUtil;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>
 * Performs tasks relating to acquiring a Mars MAC address.
 * </p>
 * <p/>
 * The result is sent as a local broadcast with the action {@link #ACTION_MARS_DATA_RECEIVED}.
 *
 * @see MarsSuccessResponse
 */
public class SendMarsDataRunnable implements Runnable {
    private static final String TAG = SendMarsDataRunnable.class.getSimpleName();

    /**
     * The Bundle key for the venue GUID passed to this runnable.
     */
    public static final String ARG_VENUE_GUID = "ARG_VENUE_GUID";

    /**
     * Defines a bundle key for the status of the MAC address in a {@link Bundle}.
     */
    public static final String ARG_MARS_MAC_ADDRESS_STATUS = "com.dorvofen.location.EXTRA_MARS_MAC_ADDRESS_STATUS";

    /**
     * Defines a Bundle key for MAC address data in a {@link Bundle}.
     */
    public static final String ARG_MARS_RESPONSE_DATA = "";

    /**
     * Defines a Bundle key for a MAC address error message in a {@link Bundle}.
     */
    public static final String ARG_MARS_ERROR = "com.dorvofen.location.EXTRA_MARS_ERROR";

    public static final String ACTION_MARS_DATA_RECEIVED = "com.dorvofen.location.ACTION_MARS_DATA_RECEIVED";

    private final String mVenueGuid;

    private final Context mContext;

    /**
     * The bundle should hold ARG_VENUE_GUID. The assert only checks that the bundle is non-empty,
     * and only when assertions are enabled. A missing key leaves mVenueGuid null, and that null
     * goes into the App payload.
     */
    public SendMarsDataRunnable(Context context, Bundle bundle) {
        assert bundle != null && bundle.size() > 0;

        // Ensure that we don't leak an activity/fragment context
        mContext = context.getApplicationContext();
        mVenueGuid = bundle.getString(ARG_VENUE_GUID);
    }

    @Override
    public void run() {
        sendDataToMars(prepareMarsPayload());
    }

    private void sendDataToMars(MarsPayload marsPayload) {

        MarsSuccessResponse marsResponse;

        // The intent is created before the call so that every branch below, including the generic
        // catch, reaches the same broadcast.
        Intent intent = new Intent(ACTION_MARS_DATA_RECEIVED);

        try {
            // The cast requires ServerUtilities to return an implementation of the class passed as
            // the last argument. Any other type throws ClassCastException, which the generic catch
            // below handles.
            MarsService service = (MarsService) ServerUtilities.getRestService(mContext,
                    marsPayload,
                    Config.BASE_MARS_URL,
                    "POST",
                    MarsService.class);

            // The synchronous Retrofit call blocks until the server answers. It throws
            // RetrofitError on an HTTP or network failure.
            marsResponse = service.registerDeviceInfo(marsPayload);
            PwLog.p(TAG, "MARS Success: " + marsResponse.getData());

            processMarsSuccessResponse(intent, marsResponse);

        } catch (RetrofitError retrofitError) {
            Response response = retrofitError.getResponse();
            // A fresh response object exists here only to carry the error to
            // processMarsErrorResponse.
            marsResponse = new MarsSuccessResponse();

            // Only a 404 with a response, or a network error, sets an error. Any other
            // RetrofitError, for example a 500, leaves the error null, so the broadcast goes out
            // without extras.
            if (response != null && response.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                PwLog.d(TAG, "Error from MARS: " + response.getStatus() + " - " + response.getReason());
                marsResponse.setError(marsResponse.new Error(response.getStatus(), response.getReason()));
            } else if (retrofitError.isNetworkError()) {
                PwLog.e(TAG, "Network Error, server is unavailable: " + retrofitError.getMessage());
                // A network failure has no HTTP status, so 0 is passed as the code.
                marsResponse.setError(marsResponse.new Error(0, retrofitError.getMessage()));
            }

            processMarsErrorResponse(intent, marsResponse);
        } catch (Exception e) {
            // Any other exception, such as a null result dereferenced above, is logged at verbose
            // level only. The intent is still broadcast, without extras.
            PwLog.v(TAG, "Failed posting to MARS. " + e.toString());
        }

        // Only receivers registered with LocalBroadcastManager in this process get the result.
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(intent);
    }

    private MarsPayload prepareMarsPayload() {
        SessionData sessionData = PwCoreModule.getInstance().getCoreSession().getSessionData();

        // The MAC is lower-cased when present. A null MAC stays null instead of throwing.
        String macAddress = sessionData.getDeviceMacAddress() == null ? null : sessionData.getDeviceMacAddress().toLowerCase();

        Device device = new Device(sessionData.getDeviceBSSId(),
                sessionData.getDeviceId(),
                sessionData.getDeviceIp(true),
                macAddress,
                sessionData.getAndroidOS());

        // Pairs the session's application id with the venue GUID, and stamps the payload with the
        // current formatted time.
        return new MarsPayload(new App(PwCoreSession.getInstance().getApplicationId(), mVenueGuid),
                device,
                Utils.getCurrentTimeFormatted());
    }

    /**
     * Stores the hashed MAC address in {@link android.content.SharedPreferences}.
     */
    private void processMacAddress(String address) {
        LocationUtil util = new LocationUtil();
        util.storeMacAddressInSharePreferences(mContext, address);
    }

    private void processMarsSuccessResponse(Intent intent, MarsSuccessResponse marsResponse) {
        // A response with no data, or with an empty hashed MAC, adds no extras and stores nothing,
        // so receivers see no status flag.
        if (marsResponse.getData() == null || TextUtils.isEmpty(marsResponse.getData().getHashedMACAddress())) {
            return;
        }

        intent.putExtra(ARG_MARS_MAC_ADDRESS_STATUS, true)
                .putExtra(ARG_MARS_RESPONSE_DATA, marsResponse.getData());

        // The hashed address is persisted only after the extras are set, and only on this success
        // path.
        processMacAddress(marsResponse.getData().getHashedMACAddress());
    }

    private void processMarsErrorResponse(Intent intent, MarsSuccessResponse marsResponse){
        // The error is null for RetrofitErrors other than 404 and network failures, so the message
        // extra is added only in those two cases.
        if (marsResponse.getError() != null) {
            PwLog.d(TAG, "Error response from MARS: " + marsResponse.getError().getMessage());
            intent.putExtra(ARG_MARS_ERROR, marsResponse.getError().getMessage());
        }
    }
}
