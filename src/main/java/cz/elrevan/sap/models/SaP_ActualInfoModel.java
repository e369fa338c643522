package cz.elrevan.sap.models;

import cz.elrevan.sap.webservices.SaP_AktualInfo;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.util.ArrayList;

/**
 * Result of SaP_ActualInfoAsyncTaskLoader: station counts per status and the favorite stations.
 */
public class SaP_ActualInfoModel {

    private ArrayList<SaP_AktualInfo> mActualInfo;
    private ArrayList<SaP_Stanice> mFavoriteStations;

    public SaP_ActualInfoModel() {
    }

    /**
     * Null only when loading failed before the list was set.
     */
    public ArrayList<SaP_AktualInfo> getActualInfo() {
        return mActualInfo;
    }

    public void setActualInfo(ArrayList<SaP_AktualInfo> actualInfo) {
        mActualInfo = actualInfo;
    }

    /**
     * Null when the user has no favorite stations, since the loader then skips that request.
     */
    public ArrayList<SaP_Stanice> getFavoriteStations() {
        return mFavoriteStations;
    }

    public void setFavoriteStations(ArrayList<SaP_Stanice> favoriteStations) {
        mFavoriteStations = favoriteStations;
    }
}
