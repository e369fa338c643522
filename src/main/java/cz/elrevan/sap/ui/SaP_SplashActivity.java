/*
 * Forwards at once to SaP_MainActivity with FLAG_ACTIVITY_CLEAR_TOP and shows nothing of its own;
 * it does not call finish.
 */
package cz.elrevan.sap.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SaP_SplashActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(SaP_SplashActivity.this, SaP_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
