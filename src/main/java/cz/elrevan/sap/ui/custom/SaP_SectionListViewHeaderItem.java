package cz.elrevan.sap.ui.custom;

/**
 * Section header with its title and an optional object, e.g. the station ID of an alarms section.
 */
public class SaP_SectionListViewHeaderItem implements SaP_SectionListViewItem {

    private final String mTitle;
    private final Object mObject;

    public SaP_SectionListViewHeaderItem(String title) {
        this(title, null);
    }

    public SaP_SectionListViewHeaderItem(String title, Object object) {
        mTitle = title;
        mObject = object;
    }

    public String getTitle() {
        return mTitle;
    }

    public Object getObject() {
        return mObject;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
