/*
 * Caches the views of one station row, so an adapter looks each one up only once, in the
 * constructor, rather than on every bind. The fields are public and filled by findViewById against
 * the inflated row, and a field stays null when that layout lacks its ID. Clicks on the row go to
 * its root view through setOnClickListener.
 */
package cz.elrevan.sap.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;

/**
 * Views of one station row (sap_listview_item_station).
 */
public class SaP_StationsListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Its background must be a GradientDrawable, since the adapter sets the status color on it.
     */
    public View stationColor;
    public TextView stationName;
    public TextView stationRiverName;
    public TextView waterLevel;
    public TextView waterPrutok;
    public TextView measurementDate;
    /**
     * Kept as a plain View, so the holder can show or hide it but not set an image.
     */
    public View imgNotification;
    public ImageView imgFavorite;

    public SaP_StationsListViewHolder(View itemView) {
        super(itemView);

        stationColor = itemView.findViewById(R.id.station_color);
        stationName = itemView.findViewById(R.id.station_name);
        stationRiverName = itemView.findViewById(R.id.station_river_name);
        waterLevel = itemView.findViewById(R.id.measurement_water_level);
        waterPrutok = itemView.findViewById(R.id.measurement_water_prutok);
        measurementDate = itemView.findViewById(R.id.measurement_date);
        imgNotification = itemView.findViewById(R.id.station_notification);
        imgFavorite = itemView.findViewById(R.id.is_favorite);
    }

    /**
     * Sets the listener of the whole row.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // A holder is reused for other rows, so the listener set here stays until it is replaced.
        itemView.setOnClickListener(listener);
    }
}
