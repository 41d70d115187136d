package com.qualcomm.snapdragon.sdk.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;

import com.qualcomm.location.lci.ILciResponseListener;
import com.qualcomm.location.lci.ILciService;
import com.qualcomm.location.lci.LciStatusCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The main class which provides API to check for IZat supported features and obtain the interface to the
 * different services.
 */
public class IZatManager {

    private static String TAG = "IZatManager";
    private static final boolean VERBOSE = true;
    /**
     * Upper bound in ms on the blocking wait for the LCI service. It is polled every
     * SERVICE_WAIT_INTERVAL ms, so there are at most about 50 checks.
     */
    private static final long SERVICE_WAIT_TIME = 5000;
    private static final long SERVICE_WAIT_INTERVAL = 100;

    /**
     * A feature bit flag for an enhanced indoor positioning service.
     */
    public static final int FEATURE_BIT_PRECISE_INDOOR_POSITIONING = (1 << 0);

    /**
     * A feature bit flag for an optimal geo-fencing.
     */
    public static final int FEATURE_BIT_OPTIMAL_GEOFENCING = (1 << 1);

    /**
     * A feature bit flag for enhanced criteria-based location positioning related capabilities.
     */
    public static final int FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING = (1 << 2); 

    // configuration Files
    private static final String GPS_CONF = "/etc/gps.conf";
    private static final String IZAT_CONF = "/etc/izat.conf";

    private static final String QUIPC_NAME = "QUIPC_ENABLED";
    private static final String PIP_NAME =  "PIP";
    /**
     * Bit in the premium service mask property, not a FEATURE_BIT value, even though both equal 4.
     */
    private static final int PIP_BIT = 1 << 2;

    private static final String PREMIUM_PROP_KEY = "ro.qc.sdk.izat.premium_enabled";
    private static final String PREMIUM_MASK_KEY = "ro.qc.sdk.izat.service_mask";

    private static final String CAPABILITIES = "CAPABILITIES";

    private static final String IZAT_LOCATION = "com.qualcomm.location";
    private static final String IZAT_LOCATION_OLD = "com.qualcomm.services.location";
    private static final String IZAT_CONFIG_VALUE_PREMIUM =  "PREMIUM";

    // the features are represented in the bit array by their feature flags
    private final int mFeatures;
    
    /**
     * Permission to access LCI service.
     */
    public static final String PERMISSION_ACCESS_LCI = "android.permission.ACCESS_FINE_LOCATION";

    private static final String REMOTE_LCI_SERVICE_PACKAGE = "com.qualcomm.location";
    private static final String REMOTE_LCI_SERVICE_NAME = "com.qualcomm.location.lci.LciService";
    /**
     * Static and shared by all service handles. It maps each caller's listener to its binder
     * wrapper, so unregisterListener can pass the same wrapper back. Registering the same listener
     * again replaces the earlier wrapper.
     */
    private static Map<IZatLciResponseListener, LciResponseListenerWrapper> mLciListenersMap = Collections
            .synchronizedMap(new HashMap<IZatLciResponseListener, LciResponseListenerWrapper>());

    private Context mContext;
    private static IZatManager sInstance = null; // singleton instance

    /**
     * Gets the instance of the IZat manager for the given context.
     *
     * @param context The application context. Must not be null.
     * @return The instance of the IZat manager.
     * @throws IZatIllegalArgumentException If the context is null
     */
    static public IZatManager getInstance(Context context)
            throws IZatIllegalArgumentException {
        if (null == context) {
            throw new IZatIllegalArgumentException("null argument");
        }
        // Built once from the first context given. Later calls return the same instance and ignore
        // their context.
        if (null == sInstance) {
            sInstance = new IZatManager(context);
        }
        return sInstance;
    }

    /**
     * Initializes IZat manager with the given context.
     *
     */
    private IZatManager(Context context) {
        mContext = context;
        // Features are computed only here. Later changes to config files, properties or installed
        // services are not seen.
        mFeatures = getAllFeaturesSupported(context);
    }

    // finds and returns all the feature bits that are supported
    private int getAllFeaturesSupported(Context context) {
        int features = 0;

        // check whether the underlying service supports PIP
        // read configuration file(s)
        try {
            // PIP needs QUIPC_ENABLED=1 in either config file, then either PIP=PREMIUM in
            // izat.conf, or the premium property set to 1 with PIP_BIT in the mask. A mask of 0x6
            // includes 4, so PIP is on; 0x3 does not.
            if ("1".equals(getConfigVal(IZAT_CONF, QUIPC_NAME))
                    || "1".equals(getConfigVal(GPS_CONF, QUIPC_NAME))) {
                if (IZAT_CONFIG_VALUE_PREMIUM.equals(getConfigVal(IZAT_CONF, PIP_NAME))) { 
                    features |= IZatManager.FEATURE_BIT_PRECISE_INDOOR_POSITIONING;
                } else if (1 == SystemProperties.getInt(PREMIUM_PROP_KEY, 0)) {
                    // check if PIP bit is set in premium mask
                    if (PIP_BIT == (PIP_BIT & SystemProperties.getInt(PREMIUM_MASK_KEY, 0)))
                        features |= IZatManager.FEATURE_BIT_PRECISE_INDOOR_POSITIONING;
                }
            }
        } catch (IllegalArgumentException iae) {}

        // check if we have geo-fence service version of the service installed
        PackageManager packageManager = context.getPackageManager();

        // Either the current or the older service action name counts for geofencing.
        if (packageManager.resolveService(new Intent(IZAT_LOCATION), 0) != null ||
                packageManager.resolveService(new Intent(IZAT_LOCATION_OLD), 0) != null)
            features |= IZatManager.FEATURE_BIT_OPTIMAL_GEOFENCING;

        // On API 17 and up, the criteria feature follows whether the ULP service component is
        // enabled. Below that it is read from CAPABILITIES in gps.conf.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // check for the ULP service to see if it is enabled
            try {
                ServiceInfo sinfo = packageManager.getServiceInfo(new ComponentName(IZAT_LOCATION,
                        IZAT_LOCATION + ".ulp.UlpService"), 0);

                if (sinfo.enabled)
                    features |= IZatManager.FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING;
            } catch (PackageManager.NameNotFoundException nnfe) {
                if (VERBOSE)
                    Log.v(TAG, "no com.qualcomm.location.ulp.UlpService");
            }
        } else {
            // check if capabilities in the config file is updated to include ULP feature
            try {
                // Expected as "0x" plus hex digits. "0x3F" is 63, which includes bit 5 (32), so
                // the feature is on; "0x1F" (31) does not.
                String capabilities = getConfigVal(GPS_CONF, CAPABILITIES);
                int CAPABILITY_ULP_MASK = (1 << 5);
                // capabilities is of the form 0xnn when set; absent (null) or unreadable ("") is not set
                if (capabilities != null && capabilities.length() > 2 &&
                        (Integer.parseInt(capabilities.substring(2), 16) & CAPABILITY_ULP_MASK) ==
                        CAPABILITY_ULP_MASK)
                    features |= IZatManager.FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING;
            }    
            catch (NumberFormatException nfe){
                if (VERBOSE)
                    Log.w(TAG, "bad form of capabilities in the confiuration file ");
            }
        }
        return features;
    }

    /**
     * Returns "" when the file cannot be read and null when the key is absent. Callers use
     * "1".equals and PREMIUM.equals, so both count as not set.
     */
    private String getConfigVal(String confFile, String name) {
        String val = "";
        try {
            File file = new File(confFile);
            FileInputStream stream = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(stream);
            stream.close();
            val = properties.getProperty(name);
            if (VERBOSE) {
                Log.v(TAG, name + " - " + val);
            }
        }catch(IOException e) {
            if (VERBOSE)
                Log.w(TAG, "Could not open the configuration file ");
        }
        return val;
    }

    /**
     * True only when the secure setting holds exactly "1". An absent setting or any other value
     * counts as not accepted.
     */
    public boolean isEulaAccepted() {
        String s = android.provider.Settings.Secure.getString(
                mContext.getContentResolver(),
                "enhLocationServices_on");

        return s != null && s.equals("1");
    }

    /**
     * Checks if a given feature bit is supported by the relevant underlying services or not.
     *
     * @param context The application context. Must not be null
     * @param featureBit The feature bit to test. Must be one of the values from 
     * {@link IZatManager#FEATURE_BIT_OPTIMAL_GEOFENCING FEATURE_BIT_OPTIMAL_GEOFENCING},
     * {@link IZatManager#FEATURE_BIT_PRECISE_INDOOR_POSITIONING FEATURE_BIT_PRECISE_INDOOR_POSITIONING}, or
     * {@link IZatManager#FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING}.
     * @return True if the feature is supported, False otherwise
     *
     * @throws IZatIllegalArgumentException If featureBit does not match one of the valid values from IZat.FEATURE_BIT
     * @throws IZatIllegalArgumentException If context is null
     */
    public static boolean isFeatureSupported(Context context, int featureBit)
            throws IZatIllegalArgumentException {
        // check validity of feature bit
        if (!(featureBit == FEATURE_BIT_PRECISE_INDOOR_POSITIONING ||
                featureBit == FEATURE_BIT_OPTIMAL_GEOFENCING ||
                featureBit == FEATURE_BIT_OPTIMAL_CRITERIA_POSITIONING))
            throw new IZatIllegalArgumentException("illegal feature bit");
        // check context
        if (null == context)
            throw new IZatIllegalArgumentException("null argument");

        // The mask comes from when the singleton was first created, not from this context.
        IZatManager manager = getInstance(context); 
        // Every bit of featureBit must be set. Because the checks above allow only single-bit
        // inputs, this is a plain bit test.
        return (manager.mFeatures & featureBit) == featureBit;
    }

    /**
     * Obtains an interface to use the LCI service (Location Configuration Information).
     *
     * @return The handle to LCI service.
     * @throws IZatServiceUnavailableException 
     *        If the underlying service is not available.
     * @throws IZatSecurityException 
     *        If user does not have the relevant FINE_LOCATION permission.
     * @throws IZatIllegalArgumentException 
     *        If the context is null.
     */

    public IZatLciService getLciService() throws IZatIllegalArgumentException,
            IZatServiceUnavailableException, IZatSecurityException {
        Log.d(TAG, "Connecting to LCI service by name [" + REMOTE_LCI_SERVICE_NAME + "][<PIPLCI:0.1>");

        // check that PIP is supported, the service is installed and the permissions are granted
        if (!isFeatureSupported(mContext, FEATURE_BIT_PRECISE_INDOOR_POSITIONING)) {
            Log.e(TAG, "PIP feature not supported");
            throw new IZatServiceUnavailableException("PIP feature not supported.");
        }
        if (!checkIfLciServiceInstalled(mContext)) {
            Log.e(TAG, "LCI service (" + REMOTE_LCI_SERVICE_NAME + ") not installed");
            throw new IZatServiceUnavailableException("LCI service unavailable.");
        }
        if (!checkLciServicePermissions(mContext)) {
            Log.e(TAG, "LCI service (" + REMOTE_LCI_SERVICE_NAME + ") access was denied (reason: insufficient permissions)");
            throw new IZatSecurityException("Insufficient permissions to call LCI service.");
        }

        // Blocks the calling thread for up to SERVICE_WAIT_TIME. The lookup below still returns
        // null if the service did not register in time.
        startLciServiceIfNot_Blocking(mContext);

        ILciService service = ILciService.Stub.asInterface(ServiceManager
                .getService(REMOTE_LCI_SERVICE_NAME));

        if (null == service) {
            Log.e(TAG, "LCI service (" + REMOTE_LCI_SERVICE_NAME + ") not started" );
            throw new IZatServiceUnavailableException("LCI service unavailable.");
        }

        // increase ref-count
        try {
            // Each successful getLciService takes a reference on the remote service.
            // releaseLciService drops it through release(), so the two calls should be paired.
            service.addRef();
        } catch (RemoteException e) {
            throw new RuntimeException("Failed", e);
        }

        return new IZatLciServiceImpl(service);
    }

    /**
     * Release previously obtained LCI service
     * @param service
     *        The service to release
     * @throws IZatIllegalArgumentException 
     *        If the given service is not appropriate.
     */
    public void releaseLciService(IZatLciService service) throws IZatIllegalArgumentException {
        // Only handles created by getLciService are accepted.
        if (null == service || !(service instanceof IZatLciServiceImpl)) {
            throw new IZatIllegalArgumentException("illegal argument");
        }
        IZatLciServiceImpl serviceImpl = (IZatLciServiceImpl)service;
        serviceImpl.release();
    }

    /* Checks if the LCI service is installed on the system, returns true if it is. */
    private static boolean checkIfLciServiceInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Resolved by an Intent whose action is the service class name. A null result means
        // nothing answers that action.
        ResolveInfo ri = packageManager.resolveService(new Intent(REMOTE_LCI_SERVICE_NAME), 0);
        return ri != null;
    }

    private static boolean checkLciServicePermissions(Context context) {
        int res = context.checkCallingOrSelfPermission(PERMISSION_ACCESS_LCI);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    private static void startLciServiceIfNot_Blocking(Context context) {
        // Registration with ServiceManager is the "started" signal, both here and in the wait loop
        // below.
        if (ServiceManager.getService(REMOTE_LCI_SERVICE_NAME) != null) {
            return; //already started
        }

        Intent intent = new Intent();
        intent.setClassName(REMOTE_LCI_SERVICE_PACKAGE, REMOTE_LCI_SERVICE_NAME);

        context.startService(intent);

        long startTime = System.currentTimeMillis();
        // Sleeps before the first check, so starting the service always costs at least one
        // interval. An interrupt only ends the current sleep. The loop runs until the service
        // appears or 5 s pass.
        do {
            try {
                Thread.sleep(SERVICE_WAIT_INTERVAL);
            } catch (InterruptedException ie) {
            }
        } while (null == ServiceManager.getService(REMOTE_LCI_SERVICE_NAME)
                && ((System.currentTimeMillis() - startTime) < SERVICE_WAIT_TIME));
    }

    /**
     * Callbacks arrive on a binder thread and are re-posted to the main looper, so the caller's
     * listener always runs on the main thread.
     */
    private static class LciResponseListenerWrapper extends ILciResponseListener.Stub {
        public LciResponseListenerWrapper(IZatLciResponseListener listener) {
            mListener = listener;
            mHandler = new Handler(Looper.getMainLooper());
        }

        public void onLciCandidatesReceived(String state) {
            if (null == mListener) {
                return;
            }
            
            // Dropping a pending post before re-posting coalesces bursts. If several results
            // arrive before the main thread runs, only the latest state is delivered.
            mHandler.removeCallbacks(mReportLciCandidatesTask);
            
            // mData is written here on the binder thread and read in run() on the main thread, so
            // both sides lock the same runnable.
            synchronized (mReportLciCandidatesTask) {
                mData = state;
            }
            
            mHandler.post(mReportLciCandidatesTask);
        }

        private Runnable mReportLciCandidatesTask = new Runnable() {
            public void run() {
                synchronized (mReportLciCandidatesTask) {
                    mListener.onLciCandidatesReceived(mData);
                }
            }
        };

        IZatLciResponseListener mListener;
        Handler mHandler;
        String mData;
    };

    private static class IZatLciServiceImpl implements IZatLciService {
        ILciService mService;

        public IZatLciServiceImpl(ILciService service) {
            mService = service;
        }

        /**
         * @see com.qualcomm.snapdragon.sdk.location.IZatLciService#requestLciCandidates
         * (IZatLciResponseListener)
         */
        public void requestLciCandidates(IZatLciResponseListener listener)
                throws IZatIllegalArgumentException {
            LciStatusCode lciStatusCode = LciStatusCode.UNKNOWN;
            if (null == listener) {
                throw new IZatIllegalArgumentException("null listener");
            }
            // The wrapper is stored before the remote call. It stays mapped until
            // unregisterListener is called with the same listener.
            LciResponseListenerWrapper wrapper = new LciResponseListenerWrapper(listener);
            mLciListenersMap.put(listener, wrapper);
            try {
                int rv = mService.requestLciCandidates(wrapper);
                lciStatusCode = LciStatusCode.fromInt(rv);
            } catch (RemoteException e) {
                throw new RuntimeException("Failed requestLciCandidates", e);
            }
            // Any status other than SUCCESS surfaces as an unchecked RuntimeException.
            if (LciStatusCode.SUCCESS != lciStatusCode) {
                throw new RuntimeException("Failed requestLciCandidates");
            }
        }

        /**
         * @see com.qualcomm.snapdragon.sdk.location.IZatLciService#sendUserLciSelection
         * (Context,String)
         */
        public void sendUserLciSelection(Context context, String state)
                throws IZatIllegalArgumentException {
            LciStatusCode lciStatusCode = LciStatusCode.UNKNOWN;
            // Only the context is checked. state goes to the service as given.
            if (null == context) {
                throw new IZatIllegalArgumentException("null context");
            }

            try {
                int rv = mService.sendUserLciSelection(state);
                lciStatusCode = LciStatusCode.fromInt(rv);
            } catch (RemoteException e) {
                throw new RuntimeException("Failed sendUserLciSelection", e);
            }
            if (LciStatusCode.SUCCESS != lciStatusCode) {
                throw new RuntimeException("Failed sendUserLciSelection. ("
                        + lciStatusCode + ")");
            }
        }

        /**
         * @see com.qualcomm.snapdragon.sdk.location.IZatLciService#unregisterListener
         * (IZatLciResponseListener)
         */
        public void unregisterListener(IZatLciResponseListener listener)
                throws IZatIllegalArgumentException {
            LciStatusCode lciStatusCode = LciStatusCode.UNKNOWN;
            if (null == listener) {
                throw new IZatIllegalArgumentException("null listener");
            }
            // A listener that was never registered, or was already unregistered, throws here.
            LciResponseListenerWrapper wrapper = mLciListenersMap.get(listener);
            if (null == wrapper) {
                throw new RuntimeException("null listener wrapper");
            }
            try {
                int rv = mService.unregisterListener(wrapper);
                lciStatusCode = LciStatusCode.fromInt(rv);
            } catch (RemoteException e) {
                throw new RuntimeException("Failed requestLciCandidates", e);
            } finally {
                // Removed in finally, so after any outcome, remote failure included, a second
                // unregister of the same listener throws.
                mLciListenersMap.remove(listener);
            }
            if (LciStatusCode.SUCCESS != lciStatusCode) {
                throw new RuntimeException("Failed requestLciCandidates");
            }
        }

        /**
         * Drops the reference taken by addRef in getLciService.
         */
        public void release() {
            try {
                mService.release();
            } catch (RemoteException re) {
                throw new RuntimeException("Failed", re);
            }
        }
    }
}
