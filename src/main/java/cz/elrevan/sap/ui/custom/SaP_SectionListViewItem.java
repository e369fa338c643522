package cz.elrevan.sap.ui.custom;

/**
 * Item of a sectioned list: a header (section) or an entry below it.
 */
public interface SaP_SectionListViewItem {

    boolean isSection();
}
