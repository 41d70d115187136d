package com.qualcomm.location.lci;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the listener interface of the LCI system service on Qualcomm devices (part of the
 * device, not to be had here). Local calls only: the Stub is its own binder.
 */
public interface ILciResponseListener extends IInterface {
    void onLciCandidatesReceived(String candidates) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, it attaches no descriptor and has no asInterface.
     */
    abstract class Stub extends Binder implements ILciResponseListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
