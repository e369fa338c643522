/*
 * EditTextPreference that stores its value as an int instead of a string, parsing text on write
 * and formatting the int back to text on read.
 */
package cz.elrevan.sap;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class SaP_IntegerEditTextPreference extends EditTextPreference {

    public SaP_IntegerEditTextPreference(final Context context) {
        super(context);
    }

    public SaP_IntegerEditTextPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(final String defaultReturnValue) {
        // Ignores the supplied default and reads the int with a fallback of 0, so an unset
        // preference shows "0".
        return String.valueOf(getPersistedInt(0));
    }

    @Override
    protected boolean persistString(final String value) {

        int returnInt = 0;

        try {
            // Text such as "abc" or "" throws NumberFormatException, which is reported, and 0 is
            // stored instead.
            returnInt = Integer.parseInt(value);
        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

        return persistInt(returnInt);
    }
}
