/*
 * Shows a sectioned ListView where each station header row is followed by that station's
 * notification rows, as built by the notifications list loader. getView branches on isSection:
 * headers carry the station ID and open the station detail screen, and entries carry a
 * notification plus its station and open the notification screen.
 */
package cz.elrevan.sap.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.models.SaP_StationNotificationModel;
import cz.elrevan.sap.ui.SaP_StationDetailActivity;
import cz.elrevan.sap.ui.SaP_StationNotificationActivity;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewEntryItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewHeaderItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewItem;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

public class SaP_StationNotificationsListAdapter extends ArrayAdapter<SaP_SectionListViewItem> {

    private Context                 mContext;
    private LayoutInflater          mInflater;
    private ProgressDialog          mProgressDialog;

    public SaP_StationNotificationsListAdapter(Context context, ArrayList<SaP_SectionListViewItem> data) {
        // This ArrayAdapter constructor starts with its own empty list, so items are copied in
        // with add; later changes to data do not reach the adapter.
        super(context, R.layout.sap_listview_item_document);

        mContext    = context;
        mInflater   = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < data.size(); i++) {
            this.add(data.get(i));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            View                    itemView = mInflater.inflate(R.layout.sap_listview_item_document, parent, false);
            SaP_SectionListViewItem item     = getItem(position);

            // Section rows are headers; every other row is treated as an entry and cast
            // accordingly.
            if (item.isSection()) {

                SaP_SectionListViewHeaderItem   stationHeaderItem       = (SaP_SectionListViewHeaderItem)item;
                // The header's object is the station ID boxed as an Integer, as the loader creates
                // it; any other type makes the cast throw and the row falls to the catch.
                int                             stationID               = (int)stationHeaderItem.getObject();
                View                            headerItemView          = mInflater.inflate(R.layout.sap_listview_item_header, parent, false);
                TextView                        headerItemText          = (TextView)headerItemView.findViewById(R.id.listview_item_header_text);

                headerItemText.setText(stationHeaderItem.getTitle());

                // Headers are not long-clickable, so only a tap on them does anything.
                headerItemView.setOnLongClickListener(null);
                headerItemView.setLongClickable(false);

                // stationID is read once outside the listener, so the lambda captures the plain
                // int.
                headerItemView.setOnClickListener((view) -> {

                        Intent intent = new Intent(mContext, SaP_StationDetailActivity.class);
                        intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, stationID);
                        mContext.startActivity(intent);
                });

                return headerItemView;
            }
            else {

                SaP_SectionListViewEntryItem        entryItem               = (SaP_SectionListViewEntryItem)item;
                SaP_StationNotificationModel        stationNotification     = (SaP_StationNotificationModel)entryItem.getInnerItem();
                SaP_Stanice                         station                 = (SaP_Stanice)entryItem.getObject();
                // Level unit by default; a CUSTOM notification of subtype Q uses the flow unit
                // instead.
                String                              valueUnit               = mContext.getResources().getString(R.string.label_station_water_level_unit_0);

                // set prutok value unit
                if (stationNotification.getType() == SaP_Enums.NotificationType.CUSTOM && stationNotification.getSubType() == SaP_Enums.NotificationSubType.Q) {
                    valueUnit = mContext.getResources().getString(R.string.label_station_water_prutok_unit);
                }

                View        notificationView    = mInflater.inflate(R.layout.sap_listview_item_station_notification2, parent, false);
                TextView    notificationType    = (TextView)notificationView.findViewById(R.id.notification_type);
                TextView    notificationValue   = (TextView)notificationView.findViewById(R.id.notification_value);

                // Unlike the station detail adapter, SPA types are not handled separately here, so
                // the type text keeps its colons and the value is shown.
                notificationType.setText(SaP_Utils.getNotificationType(stationNotification.getType(), stationNotification.getSubType()));
                notificationValue.setText(stationNotification.getValue() + valueUnit);

                notificationView.setOnClickListener((view) -> {

                    Intent intent = new Intent(mContext, SaP_StationNotificationActivity.class);

                    intent.putExtra(SaP_Application.EXTRAS_PARAM_NOTIFICATION_ID, stationNotification.getID());
                    intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, station.iD);
                    // The station's sPA list is copied into an ArrayList because the extra needs
                    // that type; the notification screen gets the same extras as from the station
                    // detail list.
                    intent.putParcelableArrayListExtra("SPA", new ArrayList<>(station.sPA));

                    mContext.startActivity(intent);
                });

                return notificationView;
            }
        }
        catch(Exception e) {

            SaP_Analytics.logException(e);
        }

        return null;
    }
}
