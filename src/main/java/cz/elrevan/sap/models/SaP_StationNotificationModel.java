package cz.elrevan.sap.models;

/**
 * One row of the local notifications table. A model left at its defaults (ID 0) stands for "not
 * found".
 */
public class SaP_StationNotificationModel {

    private int mID;
    private int mStationID;
    private int mType;
    private int mSubType;
    private double mValue;

    public SaP_StationNotificationModel() {
    }

    public int getID() {
        return mID;
    }

    public void setID(int ID) {
        mID = ID;
    }

    public void setStationID(int stationID) {
        mStationID = stationID;
    }

    /**
     * SaP_Enums.NotificationType: 0 to 2 for SPA 1 to 3, 3 for a custom value.
     */
    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * SaP_Enums.NotificationSubType: 0 water level, 1 flow.
     */
    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }
}
