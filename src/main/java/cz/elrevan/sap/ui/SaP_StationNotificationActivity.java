/*
 * Lets the user create, edit or delete one alarm notification for a station, either by choosing
 * one of three SPA thresholds passed in by the caller or by typing a custom vs or q threshold.
 * onCreate reads the station ID, an optional notification ID and the SPA list from the launching
 * intent, and in edit mode restores the stored notification into the radio group. On save,
 * onOptionsItemSelected validates the input and builds a GET query that adds the new threshold and
 * removes the replaced one. It then writes the record through SaP_DataSourceSingleton and sends
 * the request synchronously, finishing with result 0 only on HTTP 200.
 * determineSelectedNotification and isPosibleToChange share mSelectedNotificationID, so a new
 * alarm can become an update of an existing record before the add-or-edit choice is made.
 */
package cz.elrevan.sap.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Enums;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.data.SaP_DataSourceSingleton;
import cz.elrevan.sap.models.SaP_StationNotificationModel;
import cz.elrevan.sap.webservices.SaP_SPA;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * SaP_StationNotificationActivity activity displays notification alarms detail.
 */
public class SaP_StationNotificationActivity extends SaP_BaseActivity
{
    /**
     * Station the notification belongs to; it is 0 when the intent carries no station ID extra,
     * and it is used both in the query and to look up the station's stored notifications.
     */
    private int mSelectedStationID;
    /**
     * A value of 0 means a new notification; otherwise it holds the ID of the record being edited.
     * During a save, determineSelectedNotification can overwrite it with an existing record's ID,
     * which sends a new alarm down the edit path and makes isPosibleToChange skip that record.
     */
    private int mSelectedNotificationID;
    /**
     * The stored record being edited. It is loaded only when the intent gives a nonzero
     * notification ID and stays null for a new alarm; the delete menu item, the remove parameters
     * and the third-match test in determineSelectedNotification all depend on that.
     */
    private SaP_StationNotificationModel mNotification;
    /**
     * SPA thresholds from the intent extra "SPA". Indices 0, 1 and 2 supply the labels and the
     * saved values of notification_spa1, notification_spa2 and notification_spa3 respectively.
     */
    private ArrayList<SaP_SPA> mSelectedStationSPA;

    /**
     * The checked button in this group decides which branch runs on save: the three SPA choices,
     * custom_1 with the vs input, or otherwise the q input.
     */
    protected RadioGroup notification_radios;
    protected RadioButton notification_spa1;
    protected RadioButton notification_spa2;
    protected RadioButton notification_spa3;
    protected RadioButton notification_custom_1;
    protected RadioButton notification_custom_2;
    /**
     * Enabled only while notification_custom_1 is checked, so text can be typed only for the
     * chosen custom kind.
     */
    protected EditText notification_custom_value_vs;
    /**
     * Enabled only while notification_custom_2 is checked.
     */
    protected EditText notification_custom_value_q;

    @SuppressWarnings("UnusedAssignment")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any exception thrown in onCreate is logged to SaP_Analytics instead of crashing, and the
        // setup steps after the failing one are skipped, so the screen can stay partly filled.
        try
        {
            super.onCreate(savedInstanceState);

            setToolbarNavigationIcon(R.drawable.ic_drawer_clear);

            notification_radios = findViewById(R.id.notification_radios);
            notification_spa1 = findViewById(R.id.notification_spa1);
            notification_spa2 = findViewById(R.id.notification_spa2);
            notification_spa3 = findViewById(R.id.notification_spa3);
            notification_custom_1 = findViewById(R.id.notification_custom_1);
            notification_custom_2 = findViewById(R.id.notification_custom_2);
            notification_custom_value_vs = findViewById(R.id.notification_custom_water_level);
            notification_custom_value_q = findViewById(R.id.notification_custom_water_flow);

            // Permits every operation on the main thread, including network access. The save and
            // delete handlers call HttpClient.execute directly on the UI thread, which Android's
            // default policy rejects with NetworkOnMainThreadException.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Registered before edit mode restores the checked button below. Because of that
            // order, restoring a custom choice also enables and focuses its input; restoring an
            // SPA choice disables both inputs.
            notification_radios.setOnCheckedChangeListener((radioGroup, i) -> {

                if (notification_custom_1.isChecked())
                {
                    // Only the input of the checked custom kind accepts text. SPA choices disable
                    // both inputs because their values come from mSelectedStationSPA instead.
                    notification_custom_value_vs.setEnabled(true);
                    notification_custom_value_q.setEnabled(false);
                    notification_custom_value_vs.requestFocus();
                }
                else if (notification_custom_2.isChecked())
                {
                    notification_custom_value_vs.setEnabled(false);
                    notification_custom_value_q.setEnabled(true);
                    notification_custom_value_q.requestFocus();
                }
                else
                {
                    notification_custom_value_vs.setEnabled(false);
                    notification_custom_value_q.setEnabled(false);
                }

            });

            // Both IDs default to 0 when the extras are absent, and a notification ID of 0 selects
            // create mode.
            mSelectedStationID = getIntent().getIntExtra(SaP_Application.EXTRAS_PARAM_STATION_ID, 0);
            mSelectedNotificationID = getIntent().getIntExtra(SaP_Application.EXTRAS_PARAM_NOTIFICATION_ID, 0);
            mSelectedStationSPA = getIntent().getParcelableArrayListExtra("SPA");

            // The labels are wrapped in their own try, so an SPA list with fewer than three
            // entries, or none, only logs the exception. The remaining setup still runs, and the
            // labels keep whatever text the layout gives them.
            try
            {
                // Each label is the status text for typ, a space, and then vS followed by the
                // level unit string in parentheses.
                notification_spa1.setText(SaP_Utils.getStationStatusString(mSelectedStationSPA.get(0).typ) + " (" + mSelectedStationSPA.get(0).vS + getString(R.string.label_station_water_level_unit_0) + ")");
                notification_spa2.setText(SaP_Utils.getStationStatusString(mSelectedStationSPA.get(1).typ) + " (" + mSelectedStationSPA.get(1).vS + getString(R.string.label_station_water_level_unit_0) + ")");
                notification_spa3.setText(SaP_Utils.getStationStatusString(mSelectedStationSPA.get(2).typ) + " (" + mSelectedStationSPA.get(2).vS + getString(R.string.label_station_water_level_unit_0) + ")");
            }
            catch (Exception e)
            {
                SaP_Analytics.logException(e);
            }

            // Edit Mode
            if (mSelectedNotificationID != 0)
            {
                // Edit mode: the stored type picks the radio button to check, and checking it
                // fires the listener above.
                mNotification = SaP_DataSourceSingleton.getInstance().getNotification(mSelectedNotificationID);

                if (mNotification.getType() == SaP_Enums.NotificationType.SPA_1)
                {
                    notification_spa1.setChecked(true);
                }
                else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_2)
                {
                    notification_spa2.setChecked(true);
                }
                else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_3)
                {
                    notification_spa3.setChecked(true);
                }
                else
                {
                    // Any type other than the three SPA types is shown as custom. Sub type VS
                    // refills the vs input with the stored value; any other sub type refills the q
                    // input.
                    if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                    {
                        notification_custom_1.setChecked(true);
                        notification_custom_value_vs.setText(String.valueOf(mNotification.getValue()));
                    }
                    else
                    {
                        notification_custom_2.setChecked(true);
                        notification_custom_value_q.setText(String.valueOf(mNotification.getValue()));
                    }
                }
            }
        }
        catch (Exception e)
        {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Keeps the soft keyboard hidden on each start, even though checking a custom choice
        // requests focus on its input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.sap_activity_station_notification_detail;
    }

    /**
     * Save the state of this activity by setting the save instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing the bundle after super has filled it means nothing, including the views' own
        // state, is restored when the activity is recreated. onCreate rebuilds the screen from the
        // intent and the data source instead.
        savedInstanceState.clear();
    }

    /**
     * Create options menu for this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.sap_station_notification_detail, menu);
        // Delete is shown only in edit mode. The delete branch of onOptionsItemSelected reads
        // mNotification without a null check and relies on this.
        menu.findItem(R.id.action_delete).setVisible(mNotification != null);
        return true;
    }

    /**
     * onOptionsItemSelected is called when an item in the options menu is selected.
     */
    @SuppressWarnings({"ConstantConditions"})
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            // Leaving through the toolbar icon returns result code 9, unlike the 0 set after a
            // successful save or delete.
            setResult(9);
            finish();
            return true;
        }

        if (menuItem.getItemId() == R.id.action_save)
        {
            // Base query shared by every save. The station ID follows SaP_ServerUrls.PLA_ALARM_URL
            // directly, followed by the Firebase token as device_id and the notification login as
            // user. Uri.encode percent-encodes the login, so characters such as & or spaces stay
            // inside that parameter.
            String server_request = SaP_ServerUrls.PLA_ALARM_URL +
                                    mSelectedStationID +
                                    "&device_id=" +
                                    SaP_Preferences.getInstance().getFirebaseToken() +
                                    "&user=" +
                                    Uri.encode(SaP_Preferences.getInstance().getNotificationLogin());
            String remove_notification;
            int notificationTypeId;
            int notificationSubTypeId;
            double notificationValue;

            // An empty custom input shows the error on the field and returns true, which consumes
            // the click without saving, sending or finishing.
            if (notification_custom_1.isChecked() && TextUtils.isEmpty(notification_custom_value_vs.getText()))
            {
                notification_custom_value_vs.setError(getString(R.string.inf_required_value));
                return true;
            }

            if (notification_custom_2.isChecked() && TextUtils.isEmpty(notification_custom_value_q.getText()))
            {
                notification_custom_value_q.setError(getString(R.string.inf_required_value));
                return true;
            }

            // Each branch sets the type, sub type and value to store, appends remove parameters
            // for the edited record where that branch's test matches, and then appends the new
            // threshold. SPA choices always store sub type VS and take their value from
            // mSelectedStationSPA, not from user input.
            if (notification_spa1.isChecked())
            {
                notificationTypeId = SaP_Enums.NotificationType.SPA_1;
                notificationSubTypeId = SaP_Enums.NotificationSubType.VS;
                // mSelectedStationSPA must hold an entry at index 0 here; the value is the same vS
                // shown in the label.
                notificationValue = mSelectedStationSPA.get(0).vS;

                // Applies only when editing a record of another type. The query also tells the
                // server to drop the old alarm as &remove= followed by its kind and its stored
                // value; for example, an old custom q record at 3.5 adds &remove=q-3.5.
                if (mNotification != null && mNotification.getType() != SaP_Enums.NotificationType.SPA_1)
                {
                    if (mNotification.getType() == SaP_Enums.NotificationType.CUSTOM)
                    {
                        if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                        {
                            remove_notification = "&remove=vs-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                        else
                        {
                            remove_notification = "&remove=q-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_1)
                    {
                        remove_notification = "&remove=spa1-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_2)
                    {
                        remove_notification = "&remove=spa2-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_3)
                    {
                        remove_notification = "&remove=spa3-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                }

                // The double goes through Java's string conversion, so a vS of 150 is sent as
                // &SPA1=150.0.
                server_request += "&SPA1=" + notificationValue;

                // In case of new notification, we need to trigger update on previous notification
                if (mSelectedNotificationID == 0)
                {
                    // With subType -1, the helper sets mSelectedNotificationID to the ID of the
                    // last stored SPA_1 record for this station, if there is one. A second SPA_1
                    // alarm then takes the edit path below and updates that record instead of
                    // adding another.
                    determineSelectedNotification(SaP_Enums.NotificationType.SPA_1, -1, -1.0);
                }
            }
            else if (notification_spa2.isChecked())
            {
                // Same steps as the SPA_1 branch, using index 1, the SPA2 parameter and SPA_2 when
                // looking for an existing record.
                notificationTypeId = SaP_Enums.NotificationType.SPA_2;
                notificationSubTypeId = SaP_Enums.NotificationSubType.VS;
                notificationValue = mSelectedStationSPA.get(1).vS;

                if (mNotification != null && SaP_Enums.NotificationType.SPA_2 != mNotification.getType())
                {
                    if (mNotification.getType() == SaP_Enums.NotificationType.CUSTOM)
                    {
                        if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                        {
                            remove_notification = "&remove=vs-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                        else
                        {
                            remove_notification = "&remove=q-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_1)
                    {
                        remove_notification = "&remove=SPA1-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_2)
                    {
                        remove_notification = "&remove=SPA2-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_3)
                    {
                        remove_notification = "&remove=SPA3-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                }

                server_request += "&SPA2=" + notificationValue;

                // In case of new notification, we need to trigger update on previous notification
                if (mSelectedNotificationID == 0)
                {
                    determineSelectedNotification(SaP_Enums.NotificationType.SPA_2, -1, -1.0);
                }
            }
            else if (notification_spa3.isChecked())
            {
                // Same steps again, using index 2, the SPA3 parameter and SPA_3 when looking for
                // an existing record.
                notificationTypeId = SaP_Enums.NotificationType.SPA_3;
                notificationSubTypeId = SaP_Enums.NotificationSubType.VS;
                notificationValue = mSelectedStationSPA.get(2).vS;

                if (mNotification != null && SaP_Enums.NotificationType.SPA_3 != mNotification.getType())
                {
                    if (mNotification.getType() == SaP_Enums.NotificationType.CUSTOM)
                    {
                        if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                        {
                            remove_notification = "&remove=vs-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                        else
                        {
                            remove_notification = "&remove=q-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_1)
                    {
                        remove_notification = "&remove=SPA1-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_2)
                    {
                        remove_notification = "&remove=SPA2-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_3)
                    {
                        remove_notification = "&remove=SPA3-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                }

                server_request += "&SPA3=" + notificationValue;

                // In case of new notification, we need to trigger update on previous notification
                if (mSelectedNotificationID == 0)
                {
                    determineSelectedNotification(SaP_Enums.NotificationType.SPA_3, -1, -1.0);
                }
            }
            else if (notification_custom_1.isChecked())
            {
                // Custom vs threshold: the value is the number typed into
                // notification_custom_value_vs.
                notificationTypeId = SaP_Enums.NotificationType.CUSTOM;
                notificationSubTypeId = SaP_Enums.NotificationSubType.VS;
                try
                {
                    // Text that Double.parseDouble rejects, such as "1,5" or "-", shows the
                    // required-value error and stops the save before anything is stored or sent.
                    notificationValue = Double.parseDouble(notification_custom_value_vs.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    notification_custom_value_vs.setError(getString(R.string.inf_required_value));
                    return true;
                }

                // Switching an edited SPA record to a custom one removes the old SPA alarm under
                // its own kind.
                if (mNotification != null && SaP_Enums.NotificationType.CUSTOM != mNotification.getType())
                {
                    if (mNotification.getType() == SaP_Enums.NotificationType.CUSTOM)
                    {
                        if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                        {
                            remove_notification = "&remove=vs-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                        else
                        {
                            remove_notification = "&remove=q-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_1)
                    {
                        remove_notification = "&remove=SPA1-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_2)
                    {
                        remove_notification = "&remove=SPA2-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_3)
                    {
                        remove_notification = "&remove=SPA3-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                }
                else
                {
                    // Editing a custom record: one with another sub type is removed under its own
                    // kind, and one with the same vs sub type is removed as vs with its old value.
                    // Either way, the server is asked to drop the previous threshold before the
                    // new one is added.
                    if (mNotification != null && SaP_Enums.NotificationSubType.VS != mNotification.getSubType())
                    {
                        if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                        {
                            remove_notification = "&remove=vs-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                        else
                        {
                            remove_notification = "&remove=q-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                    }
                    else if (mNotification != null)
                    {
                        remove_notification = "&remove=vs-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                }

                // The typed value goes through double conversion, so typing 2.5 gives &vs=2.5 and
                // typing 3 gives &vs=3.0.
                server_request += "&vs=" + notificationValue;

                // Pick the existing notification to update when the limit is reached
                determineSelectedNotification(SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.VS, notificationValue);
            }
            else
            {
                // This final branch runs with notification_custom_2 checked and also when no
                // choice is checked. With nothing checked, the empty q input fails parsing and
                // shows the required-value error.
                notificationTypeId = SaP_Enums.NotificationType.CUSTOM;
                notificationSubTypeId = SaP_Enums.NotificationSubType.Q;
                try
                {
                    notificationValue = Double.parseDouble(notification_custom_value_q.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    notification_custom_value_q.setError(getString(R.string.inf_required_value));
                    return true;
                }

                if (mNotification != null && SaP_Enums.NotificationType.CUSTOM != mNotification.getType())
                {
                    if (mNotification.getType() == SaP_Enums.NotificationType.CUSTOM)
                    {
                        if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                        {
                            remove_notification = "&remove=vs-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                        else
                        {
                            remove_notification = "&remove=q-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_1)
                    {
                        remove_notification = "&remove=SPA1-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_2)
                    {
                        remove_notification = "&remove=SPA2-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                    else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_3)
                    {
                        remove_notification = "&remove=SPA3-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                }
                else
                {
                    // Same removal rules as the vs branch, mirrored: a vs record is removed as vs,
                    // and a q record is removed as q with its old value.
                    if (mNotification != null && SaP_Enums.NotificationSubType.Q != mNotification.getSubType())
                    {
                        if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                        {
                            remove_notification = "&remove=vs-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                        else
                        {
                            remove_notification = "&remove=q-" + mNotification.getValue();
                            server_request += remove_notification;
                        }
                    }
                    else if (mNotification != null)
                    {
                        remove_notification = "&remove=q-" + mNotification.getValue();
                        server_request += remove_notification;
                    }
                }

                // The q threshold follows the same string conversion as the other values, e.g. 12
                // is sent as &q=12.0.
                server_request += "&q=" + notificationValue;

                // Pick the existing notification to update when the limit is reached
                determineSelectedNotification(SaP_Enums.NotificationType.CUSTOM, SaP_Enums.NotificationSubType.Q, notificationValue);
            }

            // A new client is created for each save, and the request it executes blocks the UI
            // thread until the response or an IOException arrives.
            HttpClient httpClient = new DefaultHttpClient();

            // Add methods

            if (mSelectedNotificationID == 0)
            {
                // Create path, taken only when neither the intent nor
                // determineSelectedNotification supplied an ID. The local record is added before
                // the request is sent, and only an HTTP 200 sets result 0 and closes the screen. A
                // failed capacity check, a refused add, a non-200 status, a null response or an
                // IOException all leave the screen open with the same error toast. After a failed
                // request, the locally added record stays in place.
                if (isPosibleToChange(notificationTypeId, notificationSubTypeId, notificationValue))
                {
                    if (SaP_DataSourceSingleton.getInstance().addNotification(mSelectedStationID, notificationTypeId, notificationSubTypeId, notificationValue))
                    {
                        try
                        {
                            HttpResponse response = httpClient.execute(new HttpGet(server_request));

                            int code = 0;
                            if (response != null)
                            {
                                code = response.getStatusLine().getStatusCode();
                                if (code == 200)
                                {
                                    setResult(0);
                                    finish();
                                }
                                else
                                {
                                    Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (IOException e)
                        {
                            Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                }
            }
            // Edit methods
            else
            {
                // check whether new notification is possible
                if (isPosibleToChange(notificationTypeId, notificationSubTypeId, notificationValue))
                {
                    // Edit path, also used when determineSelectedNotification picked an existing
                    // record. For example, with custom vs records at 1.0, 5.0 and 2.5 and a new
                    // value of 2.0, the record at 2.5 is selected; isPosibleToChange skips it,
                    // counts 2 and passes, so that record is updated to 2.0.
                    if (SaP_DataSourceSingleton.getInstance().updateNotification(mSelectedNotificationID, notificationTypeId, notificationSubTypeId, notificationValue))
                    {
                        try
                        {
                            HttpResponse response = httpClient.execute(new HttpGet(server_request));

                            int code = 0;
                            if (response != null)
                            {
                                code = response.getStatusLine().getStatusCode();
                                if (code == 200)
                                {
                                    setResult(0);
                                    finish();
                                }
                                else
                                {
                                    Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (IOException e)
                        {
                            Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (menuItem.getItemId() == R.id.action_delete)
        {
            // Delete builds the same base query plus one remove parameter describing mNotification
            // by kind and stored value. The local record is removed first and the request is sent
            // afterwards; result 0 and finish follow only an HTTP 200.
            HttpClient httpClient = new DefaultHttpClient();
            String server_request = SaP_ServerUrls.PLA_ALARM_URL +
                                    mSelectedStationID +
                                    "&device_id=" +
                                    SaP_Preferences.getInstance().getFirebaseToken() +
                                    "&user=" +
                                    Uri.encode(SaP_Preferences.getInstance().getNotificationLogin());

            if (mNotification.getType() == SaP_Enums.NotificationType.CUSTOM)
            {
                if (mNotification.getSubType() == SaP_Enums.NotificationSubType.VS)
                {
                    server_request += "&remove=vs-" + mNotification.getValue();
                }
                else
                {
                    server_request += "&remove=q-" + mNotification.getValue();
                }
            }
            else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_1)
            {
                server_request += "&remove=spa1-" + mNotification.getValue();
            }
            else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_2)
            {
                server_request += "&remove=spa2-" + mNotification.getValue();
            }
            else if (mNotification.getType() == SaP_Enums.NotificationType.SPA_3)
            {
                server_request += "&remove=spa3-" + mNotification.getValue();
            }

            // If the local removal is refused, no request is sent and the error toast is shown.
            if (SaP_DataSourceSingleton.getInstance().removeNotification(mSelectedNotificationID))
            {
                try
                {
                    HttpResponse response = httpClient.execute(new HttpGet(server_request));

                    int code = 0;
                    if (response != null)
                    {
                        code = response.getStatusLine().getStatusCode();
                        if (code == 200)
                        {
                            setResult(0);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                    }
                }
                catch (IOException e)
                {
                    Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, R.string.err_notification_save, Toast.LENGTH_SHORT).show();
            }
        }
        // Save and delete also reach this call after their work, so the base class sees those
        // items too. Only the home item and the validation failures return earlier.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Check whether notification can be saved. Without a sub type the notification type may be stored only once;
     * with a sub type saving fails once three notifications of that type and sub type exist besides the one that
     * is replaced or edited.
     *
     * @return : false when there is not place, true otherwise.
     */
    private boolean isPosibleToChange(int type, int subType, double value)
    {
        // Counts stored records for this station with the same type and sub type, skipping
        // mSelectedNotificationID so the record being edited or replaced does not count against
        // the limit. The third match returns false. For example, three custom q records with none
        // selected fail, while the same three with one of them selected count 2 and pass.
        int counter = 0;

        for (SaP_StationNotificationModel notificationModel : SaP_DataSourceSingleton.getInstance().getNotifications(mSelectedStationID))
        {
            // A subType of -1 would allow one record per type. Every call in this class passes VS
            // or Q, so the counting branch below is the one that runs.
            if (subType == -1)
            {
                if (type == notificationModel.getType())
                {
                    return false;
                }
            }
            else
            {
                if (type == notificationModel.getType() && notificationModel.getSubType() == subType && notificationModel.getID() != mSelectedNotificationID)
                {
                    counter++;

                    if (counter > 2)
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Determine which alarm a new alarm updates when three records of its kind exist: the nearest one.
     *
     * @return : number of matching notifications when three exist, -1 otherwise.
     */
    private int determineSelectedNotification(int type, int subType, double value)
    {
        // Works through its side effect on mSelectedNotificationID. counter and nearestID track
        // matching custom records seen so far in list order.
        int counter = 0;
        double minDiff = Double.MAX_VALUE;
        int nearestID = 0;

        for (SaP_StationNotificationModel notificationModel : SaP_DataSourceSingleton.getInstance().getNotifications(mSelectedStationID))
        {
            if (subType == -1)
            {
                // For SPA types, the ID of the last matching record in list order wins, and this
                // happens whether or not a record is being edited.
                if (type == notificationModel.getType())
                {
                    mSelectedNotificationID = notificationModel.getID();
                }
            }
            else
            {
                if (type == notificationModel.getType() && notificationModel.getSubType() == subType)
                {
                    counter++;
                    // Keeps the record whose value is closest to the new one. A tie keeps the
                    // earlier record because the comparison is strict.
                    if (minDiff > Math.abs(value - notificationModel.getValue()))
                    {
                        minDiff = Math.abs(value - notificationModel.getValue());
                        nearestID = notificationModel.getID();
                    }

                    // On the third match, and only when creating, the nearest of those three is
                    // chosen and the scan stops. For example, a new 2.0 against 1.0, 5.0 and 2.5
                    // gives differences of 1.0, 3.0 and 0.5 and picks the record at 2.5; records
                    // after the third are never compared.
                    if (counter > 2 && mNotification == null)
                    {
                        mSelectedNotificationID = nearestID;
                        return counter;
                    }
                }
            }
        }

        // With fewer than three custom matches, or in edit mode, mSelectedNotificationID is left
        // unchanged for custom types.
        return -1;
    }
}
