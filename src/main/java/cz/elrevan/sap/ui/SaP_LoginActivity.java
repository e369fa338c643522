/*
 * Authenticates the user with a passcode. runLogin checks the field and starts
 * SaP_InternalLoginAsyncTask, which sends the passcode to an AuthService off the UI thread. A
 * result code of 0 finishes the activity with RESULT_OK, and any other code brings the form back
 * with a toast. On create, a passcode passed in the intent extra fills the field and stops
 * auto-login. Otherwise, when the remember flag is stored, the saved passcode is filled in and
 * login starts at once. A successful login stores the remember flag in SaP_Preferences, and also
 * the passcode when the box is checked.
 */
package cz.elrevan.sap.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_Preferences;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.webservices.AuthService;

public class SaP_LoginActivity extends SaP_BaseActivity {
    protected LinearLayout mProgressView;
    protected ScrollView mLoginFormView;
    protected EditText mPasscodeView;
    protected CheckBox mRememberCodeView, mShowCodeView;
    protected Button mButtonLoginView;
    protected TextView mGetPasscodeView;

    @Override
    protected int getLayoutResource() {
        return R.layout.sap_activity_login;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setToolbarNavigationIcon(R.drawable.ic_drawer_arrow_back);

            // Set up the login form.
            this.mPasscodeView = (EditText) findViewById(R.id.internal_password);
            this.mRememberCodeView = (CheckBox) findViewById(R.id.internal_remember);
            this.mShowCodeView = (CheckBox) findViewById(R.id.internal_show_passcode);
            this.mButtonLoginView = (Button) findViewById(R.id.button_login);
            this.mLoginFormView = (ScrollView) findViewById(R.id.internal_login_form);
            this.mProgressView = (LinearLayout) findViewById(R.id.progress_bar);
            this.mGetPasscodeView = (TextView) findViewById(R.id.internal_get_password);

            // The button and the auto-login in onCreate both go through runLogin, so validation
            // and task start are the same for both paths.
            this.mButtonLoginView.setOnClickListener(view -> runLogin());

            // Opens the passcode generator page in an outside viewer; FLAG_ACTIVITY_NO_HISTORY
            // keeps that viewer off the back stack once the user leaves it.
            this.mGetPasscodeView.setOnClickListener(view -> {
                SaP_Analytics.logEvent(SaP_Analytics.Events.LOGIN_OPEN_PIN_GENERATOR);

                Intent openPasscodeGeneratorIntent = new Intent(Intent.ACTION_VIEW);
                openPasscodeGeneratorIntent.setData(Uri.parse(SaP_ServerUrls.PLA_GET_PASSCODE_URL));
                openPasscodeGeneratorIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(openPasscodeGeneratorIntent);
            });

            // setInputType replaces the whole type, so TYPE_CLASS_TEXT is repeated in both
            // branches; checked shows the text without suggestions, and unchecked masks it as a
            // password.
            this.mShowCodeView.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    mPasscodeView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else {
                    mPasscodeView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            });

            boolean isRemember = SaP_Preferences.getInstance().getLoginRemember();
            String savedCode = SaP_Preferences.getInstance().getLoginPasscode();

            // Check for new passcode first (from deeplink)
            Intent callerIntent = getIntent();
            if (callerIntent != null) {
                // A non-empty passcode from the caller wins over the saved one; an empty or absent
                // extra leaves the saved values in effect.
                if (!TextUtils.isEmpty(callerIntent.getStringExtra(SaP_Application.EXTRAS_PARAM_NEW_PASSCODE))) {
                    savedCode = callerIntent.getStringExtra(SaP_Application.EXTRAS_PARAM_NEW_PASSCODE);
                    this.mPasscodeView.setText(savedCode);
                    // If we have a new code, do not log in automatically
                    isRemember = false;
                }
            }

            // Auto-login path: the remember flag is true only when it was stored and no new
            // passcode arrived, so a deep-linked code always waits for the user to tap login.
            if (isRemember) {
                this.mRememberCodeView.setChecked(isRemember);
                this.mPasscodeView.setText(savedCode);
                runLogin();
            } else {
                this.mProgressView.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dummy key-value pair for the workaround of bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this activity contributes no options of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Custom result code for leaving via the toolbar
            setResult(9);
            // SaP_MainActivity acts only on RESULT_OK, so leaving with result 9 opens nothing
            // there.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Login
     */
    private void runLogin() {
        try {
            // An empty field shows an error on the field and starts no request.
            if (TextUtils.isEmpty(this.mPasscodeView.getText())) {
                this.mPasscodeView.setError(getString(R.string.inf_required_value));
                return;
            }

            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.mPasscodeView.getWindowToken(), 0);

            // A fresh task is built on every call because an AsyncTask instance can be executed
            // only once; a second execute throws IllegalStateException.
            this.mLoginTask = new SaP_InternalLoginAsyncTask(this.mPasscodeView.getText().toString());

            this.mLoginTask.execute();
        } catch (Exception ex) {
            SaP_Analytics.logException(ex);
        }

    }

    /**
     * Task in flight; onPostExecute and onCancelled set it back to null.
     */
    private SaP_LoginActivity.SaP_InternalLoginAsyncTask mLoginTask;

    /**
     * Represents an asynchronous login task used to authenticate the user.
     */
    private class SaP_InternalLoginAsyncTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Passcode captured when login starts, so edits made while the request runs do not change
         * what is sent.
         */
        private String mPasscode;

        public SaP_InternalLoginAsyncTask(String passcode) {
            this.mPasscode = passcode;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, hiding the form so it cannot be
            // submitted while the progress view shows.
            mLoginFormView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                AuthService authService = new AuthService();
                authService.setUrl(SaP_ServerUrls.WEBSERVICE_URL_AUTH);
                authService.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);

                // The service's status code is returned as is; onPostExecute treats 0 as success
                // and every other value as failure.
                return authService.Pin(this.mPasscode, "1");
            } catch (Exception ex) {
                // After logging, control falls through to the 999 return, which onPostExecute
                // handles like any other non-zero code.
                SaP_Analytics.logException(ex);
            }
            // Unknown error code
            return 999;
        }

        @Override
        protected void onPostExecute(final Integer errorCode) {
            mLoginTask = null;

            if (errorCode == 0) {
                SaP_Analytics.logEvent(SaP_Analytics.Events.LOGIN_SUCCESS);

                // The remember flag is saved on every success. The passcode is written only when
                // the box is checked, so an unchecked box does not change the stored passcode
                // here.
                SaP_Preferences.getInstance().setLoginRemember(mRememberCodeView.isChecked());
                if (mRememberCodeView.isChecked()) {
                    SaP_Preferences.getInstance().setLoginPasscode(mPasscodeView.getText().toString());
                }

                // SaP_MainActivity.onActivityResult waits for this RESULT_OK before it shows the
                // documents fragment.
                setResult(RESULT_OK);
                finish();
            } else {
                SaP_Analytics.logEvent(SaP_Analytics.Events.LOGIN_FAILURE);

                // Failure reverses the swap done in onPreExecute and puts focus back on the
                // passcode field for a retry.
                mLoginFormView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                mPasscodeView.requestFocus();

                // The error code is formatted into the resource string; for example, an exception
                // in doInBackground shows 999.
                Toast.makeText(SaP_LoginActivity.this, String.format(getResources().getString(R.string.inf_invalid_login_passcode), errorCode), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled(Integer errorCode) {
            mLoginTask = null;
        }
    }
}
