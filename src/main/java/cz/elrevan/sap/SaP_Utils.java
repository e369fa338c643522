package cz.elrevan.sap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.Locale;

/**
 * Static helpers shared by the lists, maps and detail screens. Resources come from the application
 * context, so texts follow the system locale rather than the in-app one.
 */
public class SaP_Utils {

    /**
     * Station status codes 1 to 8 map to these colors and texts; other codes use the fallbacks.
     */
    private static final int[] STATUS_COLORS = {
            R.color.station_status_1, R.color.station_status_2, R.color.station_status_3, R.color.station_status_4,
            R.color.station_status_5, R.color.station_status_6, R.color.station_status_7, R.color.station_status_8};
    private static final int[] STATUS_STRINGS = {
            R.string.station_status_1, R.string.station_status_2, R.string.station_status_3, R.string.station_status_4,
            R.string.station_status_5, R.string.station_status_6, R.string.station_status_7, R.string.station_status_8};

    /**
     * Returns a resolved ARGB color, not a resource id; silver for codes without a color.
     */
    public static int getStationStatusColor(int statusCode) {
        int colorResId = (statusCode < 1 || statusCode > STATUS_COLORS.length) ? R.color.silver : STATUS_COLORS[statusCode - 1];

        return SaP_ApplicationContext.get().getResources().getColor(colorResId);
    }

    /**
     * Returns an empty string for codes without a text.
     */
    public static String getStationStatusString(int statusCode) {
        if (statusCode < 1 || statusCode > STATUS_STRINGS.length)
            return "";

        return SaP_ApplicationContext.get().getString(STATUS_STRINGS[statusCode - 1]);
    }

    /**
     * Marker size in pixels. The states from drought (3) to the flood levels (8) get the full size,
     * so they stand out; the normal state, no data and unknown codes get the small one.
     */
    public static int getStationMapMarkerSize(int statusCode) {
        boolean alert = statusCode >= SaP_Enums.StationStatus.STATUS_3 && statusCode <= SaP_Enums.StationStatus.STATUS_8;

        return SaP_ApplicationContext.get().getResources().getDimensionPixelSize(alert ? R.dimen.map_marker_size : R.dimen.map_marker_size_small);
    }

    /**
     * The number only; callers add the label and the unit. Centimetres are shown whole, metres
     * above sea level with two decimals.
     */
    public static String formatStationWaterLevel(double value, int stavMNM) {
        return String.format(Locale.getDefault(), stavMNM == SaP_Enums.StationUnit.CM ? "%.0f" : "%.2f", value);
    }

    /**
     * The number only, in m3/s with two decimals; callers add the label and the unit.
     */
    public static String formatStationWaterFlow(double q) {
        return String.format(Locale.getDefault(), "%.2f", q);
    }

    /**
     * A station reports flow when its current state has a flow above zero.
     */
    public static boolean hasStationWaterFlow(SaP_Stanice station) {
        return station.stav.mereniQ > 0;
    }

    /**
     * SPA texts start with "SPA" and hold a ':', which the adapters rely on. Any other type is a
     * custom notification, on the water level or on the flow by its subtype.
     */
    public static String getNotificationType(int type, int subType) {
        int resId;

        switch (type) {
            case SaP_Enums.NotificationType.SPA_1:
                resId = R.string.label_notification_spa1;
                break;
            case SaP_Enums.NotificationType.SPA_2:
                resId = R.string.label_notification_spa2;
                break;
            case SaP_Enums.NotificationType.SPA_3:
                resId = R.string.label_notification_spa3;
                break;
            default:
                resId = (subType == SaP_Enums.NotificationSubType.Q) ?
                        R.string.label_station_notification_custom_water_flow : R.string.label_station_notification_custom_water_level;
                break;
        }

        return SaP_ApplicationContext.get().getString(resId);
    }

    /**
     * For example 1536 gives "1.5 KiB" with si false (powers of 1024) and "1.5 kB" with si true
     * (powers of 1000).
     */
    public static String byteCountToDisplaySize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";

        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * The about dialog: the layout carries the about texts, and the version line is filled here
     * from the installed package.
     */
    public static void showAbout(Activity activity) {
        try {
            View view = activity.getLayoutInflater().inflate(R.layout.sap_dialog_about, null);
            TextView version = view.findViewById(R.id.about_version);
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            version.setText(String.format(activity.getString(R.string.about_version), versionName));

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            alertDialogBuilder.setView(view);
            alertDialogBuilder.setNegativeButton(R.string.button_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.create().show();
        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }
}
