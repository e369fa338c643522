/*
 * Binds a list of stations to RecyclerView rows that show a status colour, water level, flow,
 * river or area name, measurement time, a notification icon and a favourite star. Favourite and
 * notification state are read from SaP_DataSourceSingleton at bind time, so rows reflect whatever
 * the loader stored there. The favoritesFragment flag set at construction decides what the star
 * does: in a favourites list it only removes, while elsewhere it toggles and rebinds the row with
 * notifyItemChanged. Tapping a row opens the station detail activity with the station ID.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.ui.SaP_StationDetailActivity;
import cz.elrevan.sap.ui.viewholders.SaP_StationsListViewHolder;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SaP_StationsListAdapter extends RecyclerView.Adapter<SaP_StationsListViewHolder>
{
    /**
     * Receives the ID of a station whose favourite was removed through a row's star, so the owner
     * can update its list; adding a favourite never calls it.
     */
    public interface OnFavoriteRemovedEventListener
    {
        void onRemove(int stationID);
    }

    private Context mContext;
    /**
     * Held by reference, so the owner must call the adapter's notify methods after changing this
     * list.
     */
    private List<SaP_Stanice> mStationList;
    private boolean mFavoritesFragment;
    private boolean mShowRiverName;
    /**
     * Null when built with the three-argument constructor; the star handlers check for that before
     * calling it.
     */
    private OnFavoriteRemovedEventListener mOnFavoriteRemovedEventListener;

    public SaP_StationsListAdapter(Context context, List<SaP_Stanice> stationList, boolean favoritesFragment)
    {
        mContext = context;
        mStationList = stationList;
        mFavoritesFragment = favoritesFragment;
        // Read once per adapter, so a changed preference only affects adapters created afterwards.
        mShowRiverName = SaP_Preferences.getInstance().getShowRiverNameInList();
    }

    public SaP_StationsListAdapter(Context context, List<SaP_Stanice> stationList, boolean favoritesFragment, OnFavoriteRemovedEventListener onFavoriteRemovedEventListener)
    {
        mContext = context;
        mStationList = stationList;
        mFavoritesFragment = favoritesFragment;
        mOnFavoriteRemovedEventListener = onFavoriteRemovedEventListener;
        mShowRiverName = SaP_Preferences.getInstance().getShowRiverNameInList();
    }

    @Override
    public int getItemCount()
    {
        return mStationList.size();
    }

    @Override
    public void onBindViewHolder(SaP_StationsListViewHolder holder, int position)
    {
        try
        {
            final SaP_Stanice station = mStationList.get(position);

            // Casts the background of the colour view, so the layout must give stationColor a
            // GradientDrawable; a ClassCastException is caught below and leaves the rest of the
            // row unbound.
            GradientDrawable shape = (GradientDrawable) holder.stationColor.getBackground();
            shape.setColor(SaP_Utils.getStationStatusColor(station.stav.typ));


            // Set text strings from resources
            String waterLevel = mContext.getString(R.string.label_station_water_level) + SaP_Utils.formatStationWaterLevel(station.stav.mereniVS, station.stavMNM) + mContext.getString((station.stavMNM == SaP_Enums.StationUnit.CM) ? R.string.label_station_water_level_unit_0 : R.string.label_station_water_level_unit_1);
            String waterPrutok = mContext.getString(R.string.label_station_water_prutok) + SaP_Utils.formatStationWaterFlow(station.stav.mereniQ) + mContext.getString(R.string.label_station_water_prutok_unit);

            SpannableString spannableWaterLevel = new SpannableString(waterLevel);
            // Bolds from the first colon to the end, so for a label "Level:" followed by "123 cm"
            // the text ": 123 cm" is bold. Without a colon, indexOf gives -1 and setSpan throws,
            // which the outer catch logs.
            spannableWaterLevel.setSpan(new StyleSpan(Typeface.BOLD), waterLevel.indexOf(":"), spannableWaterLevel.length(), 0);
            SpannableString spannableWaterPrutok = new SpannableString(waterPrutok);
            spannableWaterPrutok.setSpan(new StyleSpan(Typeface.BOLD), waterPrutok.indexOf(":"), spannableWaterPrutok.length(), 0);


            holder.stationName.setText(station.nazev);
            holder.waterLevel.setText(spannableWaterLevel);
            holder.waterPrutok.setText(spannableWaterPrutok);

            // Shows the river name when present and the area name otherwise; with the preference
            // off, the view's visibility is left as the layout sets it.
            if(mShowRiverName)
            {
                if(TextUtils.isEmpty(station.tok))
                {
                    holder.stationRiverName.setVisibility(View.VISIBLE);
                    holder.stationRiverName.setText(station.oblastNazev);
                }
                else
                {
                    holder.stationRiverName.setVisibility(View.VISIBLE);
                    holder.stationRiverName.setText(station.tok);
                }
            }

            // measurementDate is made visible only in the branch where the station has flow data.
            if(!SaP_Utils.hasStationWaterFlow(station))
                holder.waterPrutok.setVisibility(View.GONE);
            else
            {
                holder.waterPrutok.setVisibility(View.VISIBLE);
                holder.measurementDate.setVisibility(View.VISIBLE);
            }

            // Check for notification (warning/alarm/flood)
            if(SaP_DataSourceSingleton.getInstance().hasNotifications(station.iD))
                holder.imgNotification.setVisibility(View.VISIBLE);
            else
                holder.imgNotification.setVisibility(View.GONE);


            // Parses the server timestamp with the pattern year-month-day, a literal T, then
            // hours:minutes:seconds, and reformats it for the device locale as a medium date with
            // a short time; if parsing fails, the raw string is shown and the error is logged.
            String formattedDate = station.stav.mereniDatum;
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try
            {
                Date date = dateFormat.parse(formattedDate);
                formattedDate = format.format(date);
            }
            catch(Exception ex)
            {
                SaP_Analytics.logException(ex);
            }
            holder.measurementDate.setText(mContext.getResources().getString(R.string.label_last_measurement_date) + formattedDate);

            // Every row in a favourites list is a favourite, so the star is always filled and only
            // removes. It doesn't call notifyItemChanged, leaving the listener to update the list.
            if(mFavoritesFragment)
            {
                holder.imgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_item_favorite_2));
                holder.imgFavorite.setOnClickListener((v) ->
                {
                    SaP_DataSourceSingleton.getInstance().removeFavorite(station.iD);
                    holder.imgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_item_favorite_1));
                    SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_REMOVE_LIST);
                    if(mOnFavoriteRemovedEventListener != null)
                        mOnFavoriteRemovedEventListener.onRemove(station.iD);
                });
            }
            else
            {
                if(SaP_DataSourceSingleton.getInstance().isFavorite(station.iD))
                {
                    holder.imgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_item_favorite_2));
                    holder.imgFavorite.setOnClickListener((v) ->
                    {
                        SaP_DataSourceSingleton.getInstance().removeFavorite(station.iD);
                        holder.imgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_item_favorite_1));
                        SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_REMOVE_LIST);
                        // Rebinds this row so its star switches to the add handler after the
                        // isFavorite check; getAdapterPosition gives the row's current position,
                        // which can differ from the bound position after earlier inserts or
                        // removals.
                        notifyItemChanged(holder.getAdapterPosition());
                        if(mOnFavoriteRemovedEventListener != null)
                            mOnFavoriteRemovedEventListener.onRemove(station.iD);
                    });
                }
                else
                {
                    holder.imgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_item_favorite_1));
                    holder.imgFavorite.setOnClickListener((v) ->
                    {
                        SaP_DataSourceSingleton.getInstance().addFavorite(station.iD);
                        holder.imgFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_item_favorite_2));
                        SaP_Analytics.logEvent(SaP_Analytics.Events.FAVORITE_ADD_LIST);
                        notifyItemChanged(holder.getAdapterPosition());
                    });
                }
            }

            // Each bind sets a new listener, so a recycled holder always opens the station it
            // currently shows.
            holder.setOnClickListener((v) ->
            {
                Intent intent = new Intent(mContext, SaP_StationDetailActivity.class);
                intent.putExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, station.iD);
                mContext.startActivity(intent);
            });
        }
        catch(Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public SaP_StationsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still applies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sap_listview_item_station, parent, false);

        SaP_StationsListViewHolder viewHolder = new SaP_StationsListViewHolder(view);
        return viewHolder;
    }

}
