package com.qualcomm.location.lci;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the LCI (location configuration information) system service on
 * Qualcomm devices (part of the device, not to be had here). Local calls only: asInterface gives
 * the service that a Stub registered under this interface's descriptor.
 */
public interface ILciService extends IInterface {
    String DESCRIPTOR = "com.qualcomm.location.lci.ILciService";

    int requestLciCandidates(ILciResponseListener listener) throws RemoteException;

    int sendUserLciSelection(String selection) throws RemoteException;

    int unregisterListener(ILciResponseListener listener) throws RemoteException;

    void addRef() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements ILciService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, whereas an AIDL-generated asInterface
         * would wrap it in a proxy.
         */
        public static ILciService asInterface(IBinder binder) {
            return binder == null ? null : (ILciService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
