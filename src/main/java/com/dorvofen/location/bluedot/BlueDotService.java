/*
 * Retrofit call that fetches blue-dot data; body is appended to /coordinates without encoding.
 */
package com.dorvofen.location.bluedot;

import retrofit.http.EncodedPath;
import retrofit.http.GET;

public interface BlueDotService {
    @GET("/coordinates{body}")
    PwBlueDot getBlueDotData(@EncodedPath("body") String body);
}
