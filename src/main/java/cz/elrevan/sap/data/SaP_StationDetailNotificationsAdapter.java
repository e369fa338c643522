/*
 * Binds a station's notifications into RecyclerView rows and opens the notification screen when a
 * row is tapped. Each row shows the type text from SaP_Utils.getNotificationType and, except for
 * SPA types, the value with a unit. The tap handler passes the notification ID, the station ID and
 * the station's sPA list to the opened screen.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.models.SaP_StationNotificationModel;
import cz.elrevan.sap.ui.SaP_StationNotificationActivity;
import cz.elrevan.sap.ui.viewholders.SaP_StationNotificationViewHolder;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;
import java.util.List;

public class SaP_StationDetailNotificationsAdapter extends RecyclerView.Adapter<SaP_StationNotificationViewHolder>{

    private Context                                 mContext;
    private SaP_Stanice                             mStation;
    private List<SaP_StationNotificationModel>      mStationNotifications;

    public SaP_StationDetailNotificationsAdapter(Context context, SaP_Stanice station, List<SaP_StationNotificationModel> data) {

        super();

        mContext                = context;
        mStation                = station;
        mStationNotifications   = data;
    }

    @Override
    public int getItemCount() {
        // Throws if the list given to the constructor is null; the adapter holds that same list,
        // so changes by the caller show up after a notify call.
        return mStationNotifications.size();
    }

    @Override
    public void onBindViewHolder(SaP_StationNotificationViewHolder holder, int position) {

        try {

            SaP_StationNotificationModel notification    = mStationNotifications.get(position);
            // Water level unit is the default; only a CUSTOM notification of subtype Q switches to
            // the flow unit.
            String                                                                  valueUnit       = mContext.getResources().getString(R.string.label_station_water_level_unit_0);

            // set prutok value unit
            if (notification.getType() == SaP_Enums.NotificationType.CUSTOM && notification.getSubType() == SaP_Enums.NotificationSubType.Q) {
                valueUnit = mContext.getResources().getString(R.string.label_station_water_prutok_unit);
            }

            // SPA types show just their type text with colons removed and an empty value. Clearing
            // the value matters because holders are recycled and could otherwise keep an earlier
            // row's text.
            if (SaP_Utils.getNotificationType(notification.getType(), notification.getSubType()).startsWith("SPA")) {
                holder.notificationType.setText(SaP_Utils.getNotificationType(notification.getType(), notification.getSubType()).replace(":", ""));
                holder.notificationValue.setText("");
            }
            else {

                holder.notificationType.setText(SaP_Utils.getNotificationType(notification.getType(), notification.getSubType()));
                holder.notificationValue.setText(notification.getValue() + valueUnit);
            }

            // The listener captures this row's notification, so a recycled holder gets a new
            // listener on every bind.
            holder.setOnClickListener(view -> {

                Intent intent = new Intent(mContext, SaP_StationNotificationActivity.class);

                intent.putExtra(SaP_Application.EXTRAS_PARAM_NOTIFICATION_ID, notification.getID());
                intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, mStation.iD);
                // putParcelableArrayListExtra takes an ArrayList, so sPA is copied into one; its
                // entries must be Parcelable.
                intent.putParcelableArrayListExtra("SPA", new ArrayList<>(mStation.sPA));

                mContext.startActivity(intent);
            });
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @NonNull
    @Override
    public SaP_StationNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sap_listview_item_station_notification, parent, false);

        SaP_StationNotificationViewHolder holder = new SaP_StationNotificationViewHolder(itemView);
        return holder;
    }
}
