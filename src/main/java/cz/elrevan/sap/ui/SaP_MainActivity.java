/*
 * Runs the main screen: a navigation drawer whose tapped position either swaps the content
 * fragment or opens the login, settings or about screens. The first fragment in the content area
 * comes from the start-screen preference, and a "push" extra switches it to notifications. A view
 * intent with a URI passes the last path segment to SaP_LoginActivity as a new passcode. The
 * drawer's position-5 item and that deep link both start the login with
 * REQUEST_CODE_INTERNAL_LOGIN, and onActivityResult opens the documents fragment when it returns
 * RESULT_OK. The drawer switch depends on positions matching the order built in
 * getNavigationDrawerItems.
 */
package cz.elrevan.sap.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.models.SaP_NavigationDrawerItemModel;

import java.util.ArrayList;

public class SaP_MainActivity extends SaP_BaseActivity {
    /**
     * Shared by the drawer's login item and the deep-link path so onActivityResult can pick out
     * both.
     */
    private final static int REQUEST_CODE_INTERNAL_LOGIN = 1;
    /**
     * Set on the first back press with an empty fragment back stack, and cleared by a delayed
     * Handler post 2000 ms later.
     */
    private boolean mDoubleBackToExitPressedOnce;
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;

    @Override
    protected int getLayoutResource() {
        return R.layout.sap_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarNavigationIcon(R.drawable.ic_drawer_white);

        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        this.mDrawerList = (ListView) findViewById(R.id.drawer_list);

        SaP_DrawerArrayAdapter adapter = new SaP_DrawerArrayAdapter(this, getNavigationDrawerItems());

        // The toggle ties the drawer to the toolbar's navigation button; the two string resources
        // are the open and close descriptions used for accessibility.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerToggle.setDrawerIndicatorEnabled(true);
        this.mDrawerLayout.setDrawerListener(drawerToggle);

        // set a custom shadow that overlays the main content when the drawer opens
        this.mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        this.mDrawerList.setAdapter(adapter);

        // Positions follow the list from getNavigationDrawerItems; for example, tapping position 2
        // (navigation_item3) shows SaP_StationsListFragment under that item's title.
        this.mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            this.mDrawerList.setItemChecked(position, true);
            this.mDrawerLayout.closeDrawer(GravityCompat.START);

            // The holder's model is set by SaP_DrawerArrayAdapter.getView on each bind, so the
            // title always matches the tapped row.
            ViewHolder holder = (ViewHolder) view.getTag();

            String menuItemTitle = getResources().getString(holder.innerItem.getTitleResId());

            // Stays null for positions 5, 6 and the default branch, so those items leave the
            // content and the toolbar title unchanged.
            Fragment fragmentToReplace = null;
            switch (position) {
                // Actual Info
                case 0:
                    fragmentToReplace = new SaP_ActualInfoListFragment();
                    break;

                // Favorite list
                case 1:
                    fragmentToReplace = new SaP_FavoriteStationsListFragment();
                    break;

                // Stations list
                case 2:
                    fragmentToReplace = new SaP_StationsListFragment();
                    break;

                // Notifications
                case 3:
                    fragmentToReplace = new SaP_StationNotificationsListFragment();
                    break;

                // Documents
                case 4:
                    // The flag is true here and false when the fragment is opened after a
                    // successful login in onActivityResult.
                    fragmentToReplace = SaP_DocumentsFragment.newInstance(true);
                    break;

                // Documents for the boss
                case 5:
                    Intent loginIntent = new Intent(SaP_MainActivity.this, SaP_LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // The result comes back to onActivityResult; NO_HISTORY keeps the login screen
                    // off the back stack once it is left.
                    startActivityForResult(loginIntent, REQUEST_CODE_INTERNAL_LOGIN);
                    break;

                // Settings
                case 6:
                    Intent preferencesIntent = new Intent(SaP_MainActivity.this, SaP_PreferencesActivity.class);
                    startActivity(preferencesIntent);
                    break;

                // About
                default:
                    this.mDrawerLayout.closeDrawer(GravityCompat.START);

                    SaP_Analytics.logEvent(SaP_Analytics.Events.COMMON_SHOW_ABOUT);
                    SaP_Utils.showAbout(SaP_MainActivity.this);
                    break;
            }

            if (fragmentToReplace != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_wrapper, fragmentToReplace).commit();
                getToolbar().setTitle(menuItemTitle);
                setToolbarNavigationIcon(R.drawable.ic_drawer_white);
            }
        });

        String subtitleText;
        Fragment startFragment;
        // StartScreen.STATION_LIST and any unknown value fall to the default stations list under
        // the navigation_item3 title.
        switch (SaP_Preferences.getInstance().getCommonStartScreen()) {
            case SaP_Enums.StartScreen.FAVORITES:
                subtitleText = getString(R.string.navigation_item2);
                startFragment = new SaP_FavoriteStationsListFragment();
                break;
            case SaP_Enums.StartScreen.ACTUAL_INFO:
                subtitleText = getString(R.string.navigation_item1);
                startFragment = new SaP_ActualInfoListFragment();
                break;
            case SaP_Enums.StartScreen.LAST_USED:
                // LAST_USED picks the fragment from the stored screen id; STATION_MAP opens the
                // map, yet it uses the navigation_item3 title, the same as the stations list.
                switch (SaP_Preferences.getInstance().getLastUsedScreenId()) {
                    case SaP_Enums.ScreenId.STATION_MAP:
                        subtitleText = getString(R.string.navigation_item3);
                        startFragment = new SaP_StationsMapFragment();
                        break;
                    case SaP_Enums.ScreenId.ACTUAL_INFO:
                        subtitleText = getString(R.string.navigation_item1);
                        startFragment = new SaP_ActualInfoListFragment();
                        break;
                    case SaP_Enums.ScreenId.FAVORITES:
                        subtitleText = getString(R.string.navigation_item2);
                        startFragment = new SaP_FavoriteStationsListFragment();
                        break;
                    default:
                        subtitleText = getString(R.string.navigation_item3);
                        startFragment = new SaP_StationsListFragment();
                        break;
                }
                break;
            default:
                subtitleText = getString(R.string.navigation_item3);
                startFragment = new SaP_StationsListFragment();
                break;
        }

        // If the app was started from a push notification then set the start screen to notifications
        if (getIntent() != null)
            if(getIntent().getStringExtra("push")!= null)

        if (this.getIntent().getStringExtra("push").equalsIgnoreCase("push")) {
            // Reached only when the intent exists, its "push" extra is non-null and that extra
            // equals "push" ignoring case; it then overrides whatever the start-screen preference
            // chose.
            subtitleText = getString(R.string.navigation_item8);
            startFragment = new SaP_StationNotificationsListFragment();
        }

        // Display the correct subtitle text
        getSupportActionBar().setTitle(subtitleText);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_wrapper, startFragment).commit();

        // Check if the app opened via deeplink for new PIN code
        Intent callerIntent = getIntent();
        String callerAction = callerIntent.getAction();

        // Only view intents that carry a URI start the passcode login; other launches stop after
        // showing the start fragment.
        if (Intent.ACTION_VIEW.equals(callerAction)) {
            Uri uriData = callerIntent.getData();
            if (uriData != null) {
                // The passcode is the last path segment of the deeplink. For example, the path
                // /pin/1234 splits into "", "pin" and "1234", and "1234" is taken.
                // A path that is missing or only "/" gives an empty code.
                String newCode = uriData.getPath() == null ? "" : uriData.getPath();
                String[] pathSegments = newCode.split("/");
                newCode = pathSegments.length == 0 ? "" : pathSegments[pathSegments.length - 1];

                Intent loginIntent = new Intent(SaP_MainActivity.this, SaP_LoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                // SaP_LoginActivity fills in a non-empty code and does not auto-login with it. An
                // empty code is ignored there, and login then follows the stored remember flag.
                loginIntent.putExtra(SaP_Application.EXTRAS_PARAM_NEW_PASSCODE, newCode);
                startActivityForResult(loginIntent, REQUEST_CODE_INTERNAL_LOGIN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Popping the fragment back stack comes before the exit check, so back first undoes
        // fragment transactions that were added to it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (this.mDoubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            // For example, a first press at 0 s arms the flag, and a second press at 1.5 s exits.
            // A press at 2.5 s finds the flag already reset and only shows the toast again.
            this.mDoubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.inf_double_click_back_to_exit, Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(() -> mDoubleBackToExitPressedOnce = false, 2000);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button opens the drawer here rather than navigating up.
            this.mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requstCode, int resultCode, Intent data) {
        super.onActivityResult(requstCode, resultCode, data);

        if (requstCode == REQUEST_CODE_INTERNAL_LOGIN) {
            if (resultCode == RESULT_OK) {
                SaP_DocumentsFragment docsFragment = SaP_DocumentsFragment.newInstance(false);
                // commitAllowingStateLoss is used because onActivityResult can run before the
                // activity resumes, when a plain commit after state saving would throw
                // IllegalStateException.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_wrapper, docsFragment).commitAllowingStateLoss();

                getToolbar().setTitle(getResources().getString(R.string.navigation_item5));
            }
        }
    }

    /**
     * The list order fixes the drawer positions used by the click switch: index 0 is
     * navigation_item1, and index 7 is navigation_item7, which the switch's default branch handles
     * as About. Reordering items here requires changing the switch as well.
     */
    private ArrayList<SaP_NavigationDrawerItemModel> getNavigationDrawerItems() {
        try {
            ArrayList<SaP_NavigationDrawerItemModel> items = new ArrayList<>();
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item1, R.drawable.ic_drawer_current_info));
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item2, R.drawable.ic_drawer_favs));
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item3, R.drawable.ic_drawer_list));
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item8, R.drawable.ic_drawer_notification));
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item4, R.drawable.ic_drawer_doc));
            // The only item built with the extra true argument; getView shows the row's divider
            // when isDividerAfterItem is true.
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item5, R.drawable.ic_drawer_employee, true));
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item6, R.drawable.ic_drawer_settings));
            items.add(new SaP_NavigationDrawerItemModel(R.string.navigation_item7, R.drawable.ic_drawer_about));
            return items;
        } catch (Exception ex) {
            return null;
        }
    }

    private class SaP_DrawerArrayAdapter extends ArrayAdapter<SaP_NavigationDrawerItemModel> {
        private final LayoutInflater mInflater;

        public SaP_DrawerArrayAdapter(Context context, ArrayList<SaP_NavigationDrawerItemModel> items) {
            super(context, R.layout.sap_listview_item_drawer, items);
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                SaP_NavigationDrawerItemModel entry = getItem(position);

                View view;
                ViewHolder holder;

                // Holder pattern: a new row inflates the layout and caches its child views in the
                // tag, and a recycled row reuses that cached holder.
                if (convertView == null) {
                    view = mInflater.inflate(R.layout.sap_listview_item_drawer, parent, false /* Do not attach to parent, the system will do it for you! */);
                    holder = new ViewHolder();
                    holder.text1 = (TextView) view.findViewById(android.R.id.text1);
                    holder.icon1 = (ImageView) view.findViewById(android.R.id.icon);
                    holder.divider = view.findViewById(R.id.divider);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }

                holder.text1.setText(entry.getTitleResId());
                holder.icon1.setImageDrawable(getResources().getDrawable(entry.getIconResId()));

                // Refreshed on every bind because a recycled row can now show a different entry;
                // the click listener reads this field.
                holder.innerItem = entry;

                if (entry.isDividerAfterItem()) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.GONE);
                }

                return view;
            } catch (Exception ex) {
                SaP_Analytics.logException(ex);
                // After logging, the row falls back to ArrayAdapter's own view for this position.
                return super.getView(position, convertView, parent);
            }
        }
    }

    /**
     * Cached child views of one drawer row plus the model last bound to it.
     */
    static class ViewHolder {
        TextView text1;
        SaP_NavigationDrawerItemModel innerItem;
        ImageView icon1;
        View divider;
    }

}
