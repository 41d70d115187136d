package com.qualcomm.location.lci;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LCI system service on Qualcomm devices (part of the device, not to be had here).
 * It keeps the registered listeners and answers each request with the candidates it holds, records
 * the user's selection and counts the references its clients take.
 */
public class LciService extends ILciService.Stub {
    private final List<ILciResponseListener> mListeners = new ArrayList<>();
    private final String mCandidates;
    private String mSelection;
    private int mRefCount;

    /** @param candidates the LCI candidates of the place the device is in, as the service sends them */
    public LciService(String candidates) {
        mCandidates = candidates;
    }

    @Override
    public synchronized int requestLciCandidates(ILciResponseListener listener) throws RemoteException {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        listener.onLciCandidatesReceived(mCandidates);
        return LciStatusCode.SUCCESS.ordinal();
    }

    @Override
    public synchronized int sendUserLciSelection(String selection) {
        mSelection = selection;
        return LciStatusCode.SUCCESS.ordinal();
    }

    @Override
    public synchronized int unregisterListener(ILciResponseListener listener) {
        return (mListeners.remove(listener) ? LciStatusCode.SUCCESS : LciStatusCode.UNKNOWN).ordinal();
    }

    @Override
    public synchronized void addRef() {
        mRefCount++;
    }

    @Override
    public synchronized void release() {
        mRefCount--;
    }
}
