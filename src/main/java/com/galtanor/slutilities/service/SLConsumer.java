package com.galtanor.slutilities.service;

import android.content.Context;

/**
 * A component that uses the {@link SLIndoorLocationService} should implement SLConsumer.
 * A consumer represents any component, like an Activity or a Fragment, which uses the features through the {@link SLIndoorLocationService}.
 */
public interface SLConsumer {

    /**
     * Callback that indicates that the component has been bound to the service.
     */
    public void didBindToService();

    /**
     * Context of the consuming component, as used by the service's clients.
     */
    public Context getContext();
}
