package cz.elrevan.sap.models;

/**
 * One row of the navigation drawer: title and icon resources, and whether a divider follows it.
 */
public class SaP_NavigationDrawerItemModel {

    private final int mTitleResId;
    private final int mIconResId;
    private final boolean mDividerAfterItem;

    public SaP_NavigationDrawerItemModel(int titleResId, int iconResId) {
        this(titleResId, iconResId, false);
    }

    public SaP_NavigationDrawerItemModel(int titleResId, int iconResId, boolean dividerAfterItem) {
        mTitleResId = titleResId;
        mIconResId = iconResId;
        mDividerAfterItem = dividerAfterItem;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public boolean isDividerAfterItem() {
        return mDividerAfterItem;
    }
}
