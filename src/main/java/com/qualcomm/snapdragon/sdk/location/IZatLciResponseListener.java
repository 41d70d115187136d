package com.qualcomm.snapdragon.sdk.location;

/** 
 * Receives the LCI candidates requested through
 * {@link com.qualcomm.snapdragon.sdk.location.IZatLciService#requestLciCandidates
 * IZatLciService.requestLciCandidates()}.
 */
public interface IZatLciResponseListener {
    /**
     * @param state the LCI candidates as a JSON-formatted string.
     */
    public void onLciCandidatesReceived(String state);
}
