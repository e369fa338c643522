/*
 * Hosts the document tabs in a ViewPager. The public-area flag from the arguments decides the tab
 * count: a public area shows only the first tab with the title strip hidden, otherwise two titled
 * tabs are shown. The adapter is an inner class, so it reads the fragment's flag and passes it on
 * to each tab.
 */
package cz.elrevan.sap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;

public class SaP_DocumentsFragment extends Fragment{

    protected ViewPager mPager;
    protected PagerTitleStrip mPagerTitleStrip;

    /**
     * Read from the arguments in onCreateView before the adapter is attached; the adapter relies
     * on it for the tab count and for each tab's arguments.
     */
    private boolean mPublicArea;

    public SaP_DocumentsFragment(){

    }

    public static SaP_DocumentsFragment newInstance(boolean publicArea){

        Bundle args = new Bundle();
        args.putBoolean(SaP_Application.EXTRAS_PARAM_DOCS_PUB_AREA, publicArea);
        SaP_DocumentsFragment f = new SaP_DocumentsFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        try {
            View view = inflater.inflate(R.layout.sap_fragment_documents, container, false);
            mPager = (ViewPager) view.findViewById(R.id.pager);
            mPagerTitleStrip = (PagerTitleStrip) view.findViewById(R.id.pager_title_strip);

            mPublicArea = getArguments().getBoolean(SaP_Application.EXTRAS_PARAM_DOCS_PUB_AREA);
            // Uses the child fragment manager so the tab fragments belong to this fragment and not
            // to the activity.
            SaP_ViewPagerAdapter adapter =  new SaP_ViewPagerAdapter(getChildFragmentManager());
            mPager.setAdapter(adapter);
            
            if (mPublicArea){
                // With a single tab, the title strip is hidden.
                mPagerTitleStrip.setVisibility(View.GONE);
            } else {
                mPagerTitleStrip.setVisibility(View.VISIBLE);
            }
            
            return view;
        } catch (Exception e) {
            SaP_Analytics.logException(e);
        }

        // Reached only if inflation or setup threw.
        return null;
    }

    public class SaP_ViewPagerAdapter extends FragmentPagerAdapter {

        public SaP_ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            
            if (position == 0){
                // Position 0 is the first tab; every other position maps to the second tab.
                return SaP_DocumentsFragmentTab1Fragment.newInstance(mPublicArea);
            } else {
                return SaP_DocumentsFragmentTab2Fragment.newInstance(mPublicArea);
            }
        }

        @Override
        public int getCount() {
            // The public area gets 1 page; otherwise 2.
            return mPublicArea ? 1 : 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {

            if (position == 0){
                return getString(R.string.label_documents_tab1);
            } else {
                return getString(R.string.label_documents_tab2);
            }
        }
    }
}
