/*
 * Checks connectivity, logs the request and builds a Retrofit service proxy whose JSON goes
 * through one shared Gson instance; it also URL-encodes strings. Each call creates a fresh
 * RestAdapter for the given base URL. The connectivity check happens only when the service is
 * built, not when its methods are later invoked.
 */
package com.dorvofen.core.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvofen.core.PwLog;
import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the REST services the modules call.
 */
public final class ServerUtilities {
    private static final String TAG = ServerUtilities.class.getSimpleName();

    /**
     * Skips bitmaps: models such as Entity hold one, and Gson cannot reflect into it.
     */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // No field is skipped by name or annotation; only the type test below excludes
            // anything.
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return Bitmap.class.isAssignableFrom(type);
        }
    }).create();

    private ServerUtilities() {
    }

    /**
     * A Retrofit service of the given interface on baseUrl, reading and writing JSON.
     *
     * @param body       The request's body, logged.
     * @param httpMethod The request's method, logged.
     * @throws NoInternetException When the device has no connected network.
     */
    public static Object getRestService(Context context, Object body, String baseUrl, String httpMethod, Class<?> service)
            throws NoInternetException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // No active network and an active but unconnected one both end in NoInternetException.
        if (network == null || !network.isConnected()) {
            throw new NoInternetException("No network for " + httpMethod + " " + baseUrl);
        }
        // The body is only logged here, never attached to the service, so the caller still passes
        // it to the service method.
        PwLog.p(TAG, httpMethod + " " + baseUrl + ": " + body);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new GsonConverter(GSON))
                .build();
        // Returned as Object; the caller casts it to the interface it passed as service.
        return restAdapter.create(service);
    }

    /**
     * URL-encodes the value in UTF-8.
     */
    public static String encodeString(String value) throws EncryptionException {
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch is not expected to
            // run; form encoding turns "a b&c" into "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException("Cannot encode " + value, e);
        }
    }
}
