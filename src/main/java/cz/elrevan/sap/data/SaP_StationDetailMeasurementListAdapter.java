/*
 * Binds a station's measurement history into RecyclerView rows: a localized date, water level and
 * flow values with units, and a trend icon tinted by the station's thresholds. onBindViewHolder
 * gets the trend icon from getMeasurementTrendingIcon, which compares each row with the next one
 * in the list, and the tint from getMeasurementTrendingIconColor, which checks the drought value
 * and then the four sPA levels. Rows hide the level or flow fields when their value is 0, and the
 * flow fields are hidden on every row when the adapter was built without flow.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.ui.viewholders.SaP_StationsMeasurementListViewHolder;
import cz.elrevan.sap.webservices.SaP_Mereni;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaP_StationDetailMeasurementListAdapter extends RecyclerView.Adapter<SaP_StationsMeasurementListViewHolder> {

    private Context                 mContext;
    private SaP_Stanice             mStation;
    private List<SaP_Mereni>        mMeasurementList;
    /**
     * When false, the flow fields of every row are hidden and the level unit gets no trailing
     * comma.
     */
    private boolean                 mShowWaterFlow;

    public SaP_StationDetailMeasurementListAdapter(Context context, SaP_Stanice station, List<SaP_Mereni> data, boolean showWaterFlow) {
        super();

        mContext                = context;
        mStation                = station;
        mMeasurementList        = data;
        mShowWaterFlow          = showWaterFlow;
    }

    @Override
    public int getItemCount() {
        return mMeasurementList.size();
    }

    @Override
    public void onBindViewHolder(SaP_StationsMeasurementListViewHolder holder, int position) {

        try {

            SaP_Mereni mereni = mMeasurementList.get(position);

            // parse mereni date
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
            String mereniDate = mereni.datum;

            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

            try {
                // If parsing fails, mereniDate keeps the raw datum string and that is what the row
                // shows.
                Date date = inputFormat.parse(mereniDate);
                mereniDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // set measurement trending icon (up, down, neutral)
            int                     measurementTrendingIconId = getMeasurementTrendingIcon(mereni, position);
            Drawable d              = mContext.getResources().getDrawable(measurementTrendingIconId);
            // mutate gives this row its own drawable state, so the color filter does not tint
            // other uses of the same icon resource.
            Drawable mutableDrawable = d.mutate();
            int                     measurementTrendingIconColor = getMeasurementTrendingIconColor(mereni, mutableDrawable);

            // -1 means no tint, so the icon keeps its own colors.
            if (measurementTrendingIconColor != -1) {
                mutableDrawable.setColorFilter(measurementTrendingIconColor, PorterDuff.Mode.SRC_IN);
            }

            holder.date.setText(mereniDate);
            holder.waterLevel.setText(SaP_Utils.formatStationWaterLevel(mereni.vS, mStation.stavMNM));
            holder.waterPrutok.setText(SaP_Utils.formatStationWaterFlow(mereni.q));
            // The ", " separates the level unit from the flow value that follows when flow is
            // shown.
            holder.waterLevelUnit.setText(mContext.getString(mStation.stavMNM == SaP_Enums.StationUnit.CM ? R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1) + (mShowWaterFlow ? ", " : ""));
            holder.measurementTrendingIcon.setImageDrawable(mutableDrawable);

            // recycled views may have been hidden by a previous item
            holder.waterLevel.setVisibility(View.VISIBLE);
            holder.waterLevelUnit.setVisibility(View.VISIBLE);
            holder.waterLevelLabel.setVisibility(View.VISIBLE);
            holder.waterPrutokLabel.setVisibility(View.VISIBLE);
            holder.waterPrutok.setVisibility(View.VISIBLE);
            holder.waterPrutokUnit.setVisibility(View.VISIBLE);

            if (mereni.vS == 0) {
                holder.waterLevel.setVisibility(View.GONE);
                holder.waterLevelUnit.setVisibility(View.GONE);
                holder.waterLevelLabel.setVisibility(View.GONE);
            }

            if (mereni.q == 0) {
                holder.waterPrutokLabel.setVisibility(View.GONE);
                holder.waterPrutok.setVisibility(View.GONE);
                holder.waterPrutokUnit.setVisibility(View.GONE);
            }

            // Applied after the q check, so with flow disabled the flow fields stay hidden even
            // for a nonzero q.
            if (!mShowWaterFlow) {
                holder.waterPrutok.setVisibility(View.GONE);
                holder.waterPrutokLabel.setVisibility(View.GONE);
                holder.waterPrutokUnit.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @NonNull
    @Override
    public SaP_StationsMeasurementListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sap_listview_item_station_measurement, parent, false);
        SaP_StationsMeasurementListViewHolder holder = new SaP_StationsMeasurementListViewHolder(itemView);
        return holder;
    }

    /**
     * Treats the item at index + 1 as the earlier measurement, so the last item has no predecessor
     * and gets the neutral icon. Levels are cut to int before comparing: 120.7 against 118.2 gives
     * 120 > 118 and the up icon, while 120.9 against 120.1 gives 120 == 120 and the neutral icon.
     */
    private int getMeasurementTrendingIcon(SaP_Mereni item, int index) {

        SaP_Mereni previousItem = null;

        if (index < mMeasurementList.size() - 1) {
            previousItem    = mMeasurementList.get(index + 1);
        }

        if (previousItem != null) {

            int currentMereniVS         = (int)item.vS;
            int previousMereniVS        = (int)previousItem.vS;

            if (previousMereniVS < currentMereniVS) {
                return R.drawable.ic_measurement_trending_up;
            }
            if (previousMereniVS > currentMereniVS) {
                return R.drawable.ic_measurement_trending_down;
            }
        }

        return R.drawable.ic_measurement_trending_neutral;
    }

    /**
     * Returns a color for the icon tint, or -1 for no tint. The drought check runs first and wins
     * over the levels: a nonzero flow below the first sucho entry's hodnota gives
     * station_status_3. Otherwise, with levels 100, 150, 200 and 250, a level of 90 gives -1, 170
     * falls in [150, 200) and gives station_status_6, and 260 gives station_status_8. All four
     * levels at 0 give -1. An sPA list with fewer than four entries throws, and the catch returns
     * -1.
     */
    private int getMeasurementTrendingIconColor(SaP_Mereni mereni, Drawable d) {

        try {

            int spa1 = mStation.sPA.get(0).vS;
            int spa2 = mStation.sPA.get(1).vS;
            int spa3 = mStation.sPA.get(2).vS;
            int spa4 = mStation.sPA.get(3).vS;

            int vodniStav = (int)mereni.vS;

            // SUCHO
            if (mStation.sucho != null && mStation.sucho.size() > 0 && mereni.q != 0 && mereni.q < mStation.sucho.get(0).hodnota) {
                return mContext.getResources().getColor(R.color.station_status_3);
            }

            // SPA undefined
            else if (spa1 == 0 && spa2 == 0 && spa3 == 0 && spa4 == 0) {
                return -1;
            }

            // below 1. SPA
            else if (vodniStav < spa1) {
                return -1;
            }

            // 1. SPA
            else if (vodniStav >= spa1 && vodniStav < spa2) {
                return mContext.getResources().getColor(R.color.station_status_5);
            }

            // 2. SPA
            else if (vodniStav >= spa2 && vodniStav < spa3) {
                return mContext.getResources().getColor(R.color.station_status_6);
            }

            // 3. SPA
            else if (vodniStav >= spa3 && vodniStav < spa4) {
                return mContext.getResources().getColor(R.color.station_status_7);
            }

            // fourth threshold reached
            else {
                return mContext.getResources().getColor(R.color.station_status_8);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
