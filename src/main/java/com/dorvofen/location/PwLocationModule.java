package com.dorvofen.location;

/**
 * Singleton instance of the {@link LocationModule} class.
 */
public final class PwLocationModule extends LocationModule {
    private static PwLocationModule mInstance;

    /**
     * Only allow one instance and that instance is global to all application Contexts
     */
    private PwLocationModule() {
        // Placeholder;
    }

    /**
     * Gets the instance of the LocationModule shared across all application Contexts
     * @return A PwLocationModule instance
     */
    public static PwLocationModule getInstance() {
        // Created on the first call, and every later call returns that same object. The private
        // constructor keeps this the only way to get one.
        if (mInstance == null) {
            mInstance = new PwLocationModule();
        }
        return mInstance;
    }
}
