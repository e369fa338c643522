/*
 * Renders the first station tab: status with its color, the last measurement's date, water level
 * and flow, a note, a static map thumbnail that opens a map app, and three lists of threshold
 * rows. newInstance stores the station as a Parcelable argument, and onCreateView reads it back,
 * so it is rebuilt from the arguments whenever the view is recreated. bindData fills every view in
 * one pass inside a try block. Any exception there is logged, and the remaining bindings are
 * skipped.
 */
package cz.elrevan.sap.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.webservices.SaP_Q;
import cz.elrevan.sap.webservices.SaP_SPA;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Tab 1 on station detail activity
 * - content for last measurement of station and water flow measurement related to flood
 */
public class SaP_StationDetailActivityTab1Fragment extends Fragment {
    /**
     * View references are looked up in onCreateView and are valid only while that view exists.
     */
    protected TextView mLastMeasurementDate;
    protected TextView mLastMeasurementWaterLevel;
    protected TextView mLastMeasurementWaterPrutok;
    protected TextView mLastMeasurementText;
    protected TextView mLastMeasurementNote;
    protected View mStationColor;
    /**
     * Containers that bindData fills with one inflated row per list entry: flood levels from sPA,
     * entries of sucho, and entries of qN respectively.
     */
    protected LinearLayout mContentPovodne1;
    protected LinearLayout mContentPrutoky1;
    protected LinearLayout mContentPrutoky2;
    protected LinearLayout mProgressBar;
    protected LinearLayout mStationMapContent;
    protected ImageView mStationMapStatic;
    private SaP_Stanice mSelectedStation;

    /**
     * Passing the station through arguments rather than a field lets the framework hand it back
     * when it recreates the fragment with those arguments.
     */
    public static SaP_StationDetailActivityTab1Fragment newInstance(SaP_Stanice station) {
        Bundle args = new Bundle();
        SaP_StationDetailActivityTab1Fragment fragment = new SaP_StationDetailActivityTab1Fragment();
        args.putParcelable(SaP_Application.EXTRAS_PARAM_STATION, station);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sap_activity_station_detail_tab1, container, false);

        mLastMeasurementDate = view.findViewById(R.id.measurement_date);
        mLastMeasurementNote = view.findViewById(R.id.measurement_note);
        mLastMeasurementWaterLevel = view.findViewById(R.id.measurement_water_level);
        mLastMeasurementWaterPrutok = view.findViewById(R.id.measurement_water_prutok);
        mLastMeasurementText = view.findViewById(R.id.measurement_text);
        mStationMapStatic = view.findViewById(R.id.station_map_static);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mContentPovodne1 = view.findViewById(R.id.content_povodne_1);
        mContentPrutoky1 = view.findViewById(R.id.content_prutoky_1);
        mContentPrutoky2 = view.findViewById(R.id.content_prutoky_2);
        mStationColor = view.findViewById(R.id.station_color);
        mStationMapContent = view.findViewById(R.id.station_map_content);

        // Must be read before bindData, which depends on it.
        mSelectedStation = getArguments().getParcelable(SaP_Application.EXTRAS_PARAM_STATION);

        setHasOptionsMenu(true);

        bindData();

        return view;
    }

    private void bindData() {
        try {
            SaP_Stanice station = mSelectedStation;

            // The shared status color tints the background drawable, which must be a
            // GradientDrawable for the cast to succeed.
            int stationColor = SaP_Utils.getStationStatusColor(station.stav.typ);
            GradientDrawable statusDrawable = (GradientDrawable) mStationColor.getBackground();
            statusDrawable.setColor(stationColor);

            String dateText = station.stav.mereniDatum;
            // Parses the timestamp with a pattern that has no zone and reformats it in the device
            // locale, with a medium date and short time. If parsing fails, the raw string is shown
            // unchanged.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {
                Date date = simpleDateFormat.parse(dateText);

                DateFormat dateFormat = DateFormat.getDateTimeInstance(
                        DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());

                dateText = dateFormat.format(date);
            } catch (Exception e) {
                SaP_Analytics.logException(e);
            }

            // A water level of exactly 0 counts as no level reading. With neither level nor flow,
            // all three measurement lines are hidden; otherwise only the missing value is hidden.
            // For example, a station with flow but VS 0 shows flow and date.
            if (station.stav.mereniVS == 0d && !SaP_Utils.hasStationWaterFlow(mSelectedStation)) {
                mLastMeasurementWaterLevel.setVisibility(View.GONE);
                mLastMeasurementWaterPrutok.setVisibility(View.GONE);
                mLastMeasurementDate.setVisibility(View.GONE);
            } else if (station.stav.mereniVS == 0d) {
                mLastMeasurementWaterLevel.setVisibility(View.GONE);
            } else if (!SaP_Utils.hasStationWaterFlow(mSelectedStation)) {
                mLastMeasurementWaterPrutok.setVisibility(View.GONE);
            }

            // The unit follows stavMNM: CM picks unit_0 and any other value picks unit_1. The flood
            // rows below use the same rule.
            String waterLevelString = getString(R.string.label_station_water_level)
                    + SaP_Utils.formatStationWaterLevel(station.stav.mereniVS, station.stavMNM)
                    + getString(station.stavMNM == SaP_Enums.StationUnit.CM ?
                    R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1);
            SpannableString waterLevelSpannable = new SpannableString(waterLevelString);
            // Bolds from the label's colon to the end, so the value stands out. Each label
            // resource must contain a colon, since indexOf returning -1 makes setSpan throw and
            // ends binding through the outer catch.
            waterLevelSpannable.setSpan(
                    new android.text.style.StyleSpan(Typeface.BOLD),
                    waterLevelString.indexOf(":"),
                    waterLevelSpannable.length(),
                    0
            );

            // Flow goes through formatStationWaterFlow and is built even when its line is hidden,
            // so hiding never changes the text setup.
            String waterPrutokString = getString(R.string.label_station_water_prutok) +
                    SaP_Utils.formatStationWaterFlow(station.stav.mereniQ) + getString(R.string.label_station_water_prutok_unit);
            SpannableString waterPrutokSpannable = new SpannableString(waterPrutokString);
            waterPrutokSpannable.setSpan(
                    new android.text.style.StyleSpan(Typeface.BOLD),
                    waterPrutokString.indexOf(":"),
                    waterPrutokSpannable.length(),
                    0
            );

            String waterLastMeasurementDateString = getString(R.string.label_last_measurement_date) + dateText;
            SpannableString waterLastMeasurementDateSpannable = new SpannableString(waterLastMeasurementDateString);
            waterLastMeasurementDateSpannable.setSpan(
                    new android.text.style.StyleSpan(Typeface.BOLD),
                    waterLastMeasurementDateString.indexOf(":"),
                    waterLastMeasurementDateSpannable.length(),
                    0
            );

            String note;
            // A missing note is shown as a dash after the label.
            if (station.poznamka == null) {
                note = getString(R.string.label_note) + "-";
            } else {
                note = getString(R.string.label_note) + station.poznamka;
            }

            SpannableString noteSpannable = new SpannableString(note);
            noteSpannable.setSpan(
                    new android.text.style.StyleSpan(Typeface.BOLD),
                    note.indexOf(":"),
                    noteSpannable.length(),
                    0
            );

            mLastMeasurementText.setText(SaP_Utils.getStationStatusString(station.stav.typ));
            mLastMeasurementText.setTextColor(SaP_Utils.getStationStatusColor(station.stav.typ));
            mLastMeasurementNote.setText(noteSpannable);
            mLastMeasurementDate.setText(waterLastMeasurementDateSpannable);
            mLastMeasurementWaterLevel.setText(waterLevelSpannable);
            mLastMeasurementWaterPrutok.setText(waterPrutokSpannable);

            // Builds a Static Maps URL centered on and marked at the station coordinates, with the
            // key taken from resources.
            String mapUrl = SaP_ServerUrls.PLA_STATIC_MAP_URL
                    + mSelectedStation.mapLat + "," + mSelectedStation.mapLong + "&zoom=14&size=600x300" +
                    "&markers=red%7Clabel:C%7C" + mSelectedStation.mapLat + "," + mSelectedStation.mapLong + "&key=" +
                    getResources().getString(R.string.maps_api_key);

            // The progress layout covers the map while Picasso loads. It is hidden when the load
            // ends, and a failure is logged.
            mProgressBar.setVisibility(View.VISIBLE);
            Picasso.get().load(mapUrl).into(mStationMapStatic, new Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    SaP_Analytics.logException(e);
                }
            });

            // Opens a geo URI at the coordinates with the station name as the label in
            // parentheses. If no app handles it, the failure is logged and a message is shown.
            mStationMapStatic.setOnClickListener(view -> {
                try {
                    SaP_Analytics.logEvent(SaP_Analytics.Events.MINIMAP_SHOW_SUCCESS);
                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Uri gmmIntentUri = Uri.parse("geo:" + mSelectedStation.mapLat + "," + mSelectedStation.mapLong + "?q=" + mSelectedStation.mapLat + "," + mSelectedStation.mapLong + "(" + mSelectedStation.nazev + ")");
                    // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    // Attempt to start an activity that can handle the Intent
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    SaP_Analytics.logEvent(SaP_Analytics.Events.MINIMAP_SHOW_FAILURE_NO_APP);
                    SaP_Analytics.logException(e);
                    Toast.makeText(getActivity(), R.string.err_no_app_to_display_file, Toast.LENGTH_LONG).show();
                }
            });

            // Rows are added to containers inflated in this same onCreateView, so a recreated view
            // starts empty and gets no duplicates.
            for (SaP_SPA povodne : station.sPA) {
                // Inflating against the container without attaching gives the row its layout
                // params while the code fills it before addView.
                View item = getActivity().getLayoutInflater().inflate(R.layout.sap_station_detail_item_flood, mContentPovodne1, false);
                TextView txtText = item.findViewById(R.id.povodne_text);
                TextView txtValue = item.findViewById(R.id.povodne_value);
                View viewColor = item.findViewById(R.id.povodne_color);

                txtText.setText(SaP_Utils.getStationStatusString(povodne.typ));
                // The threshold value is printed in its default string form followed by the unit
                // picked from stavMNM.
                txtValue.setText(povodne.vS +
                        getString(station.stavMNM == SaP_Enums.StationUnit.CM ?
                                R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1));

                GradientDrawable drawable = (GradientDrawable) viewColor.getBackground();
                drawable.setColor(SaP_Utils.getStationStatusColor(povodne.typ));
                mContentPovodne1.addView(item);
            }

            // Every sucho row uses the fixed status STATUS_3 for its label and color, so only the
            // value differs between rows.
            for (SaP_Q prutok : station.sucho) {
                View item = getActivity().getLayoutInflater().inflate(R.layout.sap_station_detail_item_water_flow, mContentPrutoky1, false);
                TextView txtText = item.findViewById(R.id.prutoky_text);
                TextView txtValue = item.findViewById(R.id.prutoky_value);
                View viewColor = item.findViewById(R.id.prutoky_color);

                txtText.setText(SaP_Utils.getStationStatusString(SaP_Enums.StationStatus.STATUS_3));
                // The value is concatenated as is with the flow unit, without the formatting
                // applied to the current flow above.
                txtValue.setText(prutok.hodnota + getResources().getString(R.string.label_station_water_prutok_unit));

                GradientDrawable drawable = (GradientDrawable) viewColor.getBackground();
                drawable.setColor(SaP_Utils.getStationStatusColor(SaP_Enums.StationStatus.STATUS_3));
                mContentPrutoky1.addView(item);
            }

            // qN rows carry their own name from the entry and have no color swatch.
            for (SaP_Q prutok : station.qN) {
                View item = getActivity().getLayoutInflater().inflate(R.layout.sap_station_detail_item_water_flow_nyears, mContentPrutoky2, false);
                TextView txtText = item.findViewById(R.id.prutoky_text);
                TextView txtValue = item.findViewById(R.id.prutoky_value);

                txtText.setText(prutok.nazev);
                txtValue.setText(prutok.hodnota + getResources().getString(R.string.label_station_water_prutok_unit));

                mContentPrutoky2.addView(item);
            }

        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }
}
