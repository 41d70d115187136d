package com.qualcomm.snapdragon.sdk.location;

import android.content.Context;

/**
 * Handle returned by IZatManager.getLciService. Pass it to releaseLciService when done. A listener
 * stays registered until unregisterListener is called with the same object.
 */
public interface IZatLciService {
    
    /**
     * Requests the LCI candidates from the LCI service.
     * @param listener An object implementing 
     * {@link com.qualcomm.snapdragon.sdk.location.IZatLciResponseListener IZatLciResponseListener}
     * interface that receives the candidates.
     * @throws IZatIllegalArgumentException If the listener is null
     */
    void requestLciCandidates(IZatLciResponseListener listener) throws IZatIllegalArgumentException;

    /**
     * Informs the LCI service about the user's choice.
     * 
     * @param context The current Activity context. Must not be null.
     * @param state The LCI selected by the user.
     * @throws IZatIllegalArgumentException If the context is null
     */    
    void sendUserLciSelection(Context context, String state) throws IZatIllegalArgumentException;

    /**
     * Unregisters a listener previously passed to
     * {@link #requestLciCandidates(IZatLciResponseListener) requestLciCandidates()}.
     * @param listener An object implementing 
     * {@link com.qualcomm.snapdragon.sdk.location.IZatLciResponseListener IZatLciResponseListener} interface.
     * <p>The listener provided in the function argument must match the one in the corresponding
     * LCI request. 
     * @throws IZatIllegalArgumentException If the listener is null
     */
    void unregisterListener(IZatLciResponseListener listener) throws IZatIllegalArgumentException;
}
