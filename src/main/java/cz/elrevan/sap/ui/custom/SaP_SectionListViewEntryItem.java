package cz.elrevan.sap.ui.custom;

/**
 * Entry below a section header: the item it shows and an optional related object, e.g. an alarm
 * and its station.
 */
public class SaP_SectionListViewEntryItem implements SaP_SectionListViewItem {

    private final Object mInnerItem;
    private final Object mObject;

    public SaP_SectionListViewEntryItem(Object innerItem) {
        this(innerItem, null);
    }

    public SaP_SectionListViewEntryItem(Object innerItem, Object object) {
        mInnerItem = innerItem;
        mObject = object;
    }

    public Object getInnerItem() {
        return mInnerItem;
    }

    public Object getObject() {
        return mObject;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
