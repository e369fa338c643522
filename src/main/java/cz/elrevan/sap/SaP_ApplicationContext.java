/*
 * Holds a single process-wide application Context, set once by initialize and read through get.
 * Both methods are synchronized. Calling initialize a second time throws IllegalStateException, as
 * does calling get before initialize.
 */
package cz.elrevan.sap;

import android.content.Context;

public class SaP_ApplicationContext {

    private static SaP_ApplicationContext instance;
    private final Context applicationContext;

    private SaP_ApplicationContext(final Context applicationContext) {
        // Keeps getApplicationContext() of the argument, so the stored context is the application
        // one even when an Activity is passed in.
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public static synchronized void initialize(final Context applicationContext) {

        if (instance != null) {
            throw new IllegalStateException("SaP_ApplicationContext is already initialized.");
        }

        instance = new SaP_ApplicationContext(applicationContext);
    }

    public static synchronized Context get() {

        if (instance == null) {
            throw new IllegalStateException("SaP_ApplicationContext is not initialized. Call initialize() first.");
        }

        return instance.applicationContext;
    }

}
