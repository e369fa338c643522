package cz.elrevan.sap.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;

/**
 * Views of one alarm row of a station (sap_listview_item_station_notification).
 */
public class SaP_StationNotificationViewHolder extends RecyclerView.ViewHolder {

    public TextView notificationType;
    public TextView notificationValue;

    public SaP_StationNotificationViewHolder(View itemView) {
        super(itemView);

        notificationType = itemView.findViewById(R.id.notification_type);
        notificationValue = itemView.findViewById(R.id.notification_value);
    }

    /**
     * Sets the listener of the whole row.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
