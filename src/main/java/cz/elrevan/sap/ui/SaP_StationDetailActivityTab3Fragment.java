/*
 * Lists a station's measurements newest first in a RecyclerView, and shows an empty view when
 * there are none. onCreateView sets up a vertical list with a divider, reads the station from the
 * arguments, then calls bindData synchronously. bindData copies and sorts the measurements and
 * hands them to the adapter, together with whether the station has water flow. Any exception
 * during binding is logged.
 */
package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.data.SaP_StationDetailMeasurementListAdapter;
import cz.elrevan.sap.ui.custom.SaP_DividerItemDecoration;
import cz.elrevan.sap.ui.custom.SaP_RecyclerView;
import cz.elrevan.sap.webservices.SaP_Mereni;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * SaP_StationDetailActivityTab3Fragment class
 */
public class SaP_StationDetailActivityTab3Fragment extends Fragment {

    protected SaP_RecyclerView mRecyclerView;
    protected LinearLayout mEmptyView;

    private SaP_Stanice mSelectedStation;

    public SaP_StationDetailActivityTab3Fragment() {
        /* Required empty public constructor */
    }

    /**
     * Puts the station into the arguments under EXTRAS_PARAM_STATION, the key onCreateView reads
     * it from.
     */
    public static SaP_StationDetailActivityTab3Fragment newInstance(SaP_Stanice stanice) {
        Bundle args = new Bundle();
        args.putParcelable(SaP_Application.EXTRAS_PARAM_STATION, stanice);

        SaP_StationDetailActivityTab3Fragment fragment = new SaP_StationDetailActivityTab3Fragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sap_activity_station_detail_tab3, container, false);

        mEmptyView = v.findViewById(android.R.id.empty);

        mRecyclerView = v.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        /* Set divider */
        mRecyclerView.addItemDecoration(new SaP_DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        // Shown before binding, so the screen reads as empty if bindData returns early or throws
        // before it switches the views.
        mEmptyView.setVisibility(View.VISIBLE);

        /* Get arguments */
        Bundle args = this.getArguments();
        // Without arguments the station stays null. bindData then throws on station.mereni, and
        // that exception is caught and logged, leaving the empty view.
        if (args != null) {
            mSelectedStation = args.getParcelable(SaP_Application.EXTRAS_PARAM_STATION);
        }

        /* Bind data */
        bindData();

        return v;
    }

    /**
     * Runs on the UI thread with data already held in the station; nothing is fetched here.
     */
    private void bindData() {
        try {
            SaP_Stanice station = mSelectedStation;

            ArrayList<SaP_Mereni> aMereni = new ArrayList<>();

            /* Set date formatter */
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            if (station.mereni != null && !station.mereni.isEmpty()) {
                // Only the first measurement's datum is parsed, as a format check. If it does not
                // match the pattern, the ParseException goes to the outer catch and no adapter is
                // set.
                Date dateFirstItem = df.parse(station.mereni.get(0).datum);
                if (dateFirstItem == null) {
                    return;
                }

                // Copies the measurements so sorting does not reorder the station's own list. The
                // sort then compares datum text in reverse. Because the fixed-width
                // year-month-day-hour layout makes text order match time order, a later timestamp
                // compares greater and comes first.
                for (SaP_Mereni mer: station.mereni) {
                    aMereni.add(mer);
                }

                /* Sort data */
                Collections.sort(aMereni, (o1, o2) -> {
                    // Reverse order
                    return o2.datum.compareToIgnoreCase(o1.datum);
                });
            }

            // Along with the sorted list, the adapter gets the station and the result of
            // SaP_Utils.hasStationWaterFlow, so rows can depend on whether the station has water
            // flow.
            SaP_StationDetailMeasurementListAdapter adapter = new SaP_StationDetailMeasurementListAdapter(getActivity(), mSelectedStation, aMereni, SaP_Utils.hasStationWaterFlow(mSelectedStation));
            mRecyclerView.setAdapter(adapter);

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // An empty list, including a station with null or no measurements, hides the
            // RecyclerView and keeps the empty view.
            if (aMereni.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
            else {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            // The views keep whatever visibility they had when the exception was thrown.
            SaP_Analytics.logException(ex);
        }
    }
}
