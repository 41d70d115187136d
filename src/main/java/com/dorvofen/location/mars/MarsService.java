/*
 * Declares the Retrofit call that POSTs a MarsPayload to /client and returns the parsed response.
 */
package com.dorvofen.location.mars;

import com.dorvofen.location.model.MarsPayload;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Defines the retrofit service API.
 */
interface MarsService {
    @POST("/client")
    MarsSuccessResponse registerDeviceInfo(@Body MarsPayload marsPayload) ;
}
