/*
 * Forwards each uncaught throwable it receives to Crashlytics through SaP_Analytics.logException
 * with server sending enabled.
 */
package cz.elrevan.sap;

public class SaP_UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public SaP_UncaughtExceptionHandler() {
        // Keep empty
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        SaP_Analytics.logException(throwable);
    }
}
