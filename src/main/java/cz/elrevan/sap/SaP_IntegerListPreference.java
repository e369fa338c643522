package cz.elrevan.sap;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference whose entry values must be integer strings, because they are persisted as ints.
 */
public class SaP_IntegerListPreference extends ListPreference {

    public SaP_IntegerListPreference(final Context context) {
        super(context);
    }

    public SaP_IntegerListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(final String defaultReturnValue) {
        // The default is ignored; with nothing stored, "0" is used, so list entry values should
        // include "0".
        return String.valueOf(getPersistedInt(0));
    }

    /**
     * Get integer value of list preference.
     * Based on value of {@link ListPreference#getPersistedString(String)} this method returns it as Integer instead of String.
     *
     * @param defaultValue Default value that will be returned in case of failure
     * @return value
     */
    public int getValueInt(final int defaultValue) {
        return getPersistedInt(defaultValue);
    }

    @Override
    protected boolean persistString(final String value) {

        // A non-numeric entry value is reported and stored as 0 rather than rejected.
        int returnInt = 0;

        try {
            returnInt = Integer.parseInt(value);
        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return persistInt(returnInt);
    }
}
