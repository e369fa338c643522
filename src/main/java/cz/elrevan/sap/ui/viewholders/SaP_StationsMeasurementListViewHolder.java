/*
 * Holds the views of one measurement row. It finds them once by ID in the constructor, so binding
 * a row does not search the view tree again. There is no click listener, and each public field is
 * null when the row layout lacks its ID.
 */
package cz.elrevan.sap.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;

/**
 * Views of one measurement row (sap_listview_item_station_measurement).
 */
public class SaP_StationsMeasurementListViewHolder extends RecyclerView.ViewHolder {

    public TextView date;
    public ImageView measurementTrendingIcon;
    /**
     * The labels are held as plain Views, so a binder can change their visibility but not their
     * text.
     */
    public View waterLevelLabel;
    public TextView waterLevel;
    public TextView waterLevelUnit;
    public View waterPrutokLabel;
    public TextView waterPrutok;
    /**
     * Unlike the level's unit, the flow's unit is a plain View, so it can be shown or hidden but
     * its text cannot be set through this field.
     */
    public View waterPrutokUnit;

    public SaP_StationsMeasurementListViewHolder(View itemView) {
        super(itemView);

        date = itemView.findViewById(R.id.measurement_date);
        measurementTrendingIcon = itemView.findViewById(R.id.measurement_trending_icon);
        waterLevelLabel = itemView.findViewById(R.id.measurement_water_level_label);
        waterLevel = itemView.findViewById(R.id.measurement_water_level);
        waterLevelUnit = itemView.findViewById(R.id.measurement_water_level_unit);
        waterPrutokLabel = itemView.findViewById(R.id.measurement_water_prutok_label);
        waterPrutok = itemView.findViewById(R.id.measurement_water_prutok);
        waterPrutokUnit = itemView.findViewById(R.id.measurement_water_prutok_unit);
    }
}
