/*
 * Base for the app's activities: it applies the language stored in preferences, inflates the
 * layout the subclass names, and sets up an optional toolbar with a white title and an up arrow.
 */
package cz.elrevan.sap.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Preferences;

import java.util.Locale;

public abstract class SaP_BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //apply the application language stored in preferences
        String commonLocale = SaP_Preferences.getInstance().getCommonLocale();
        Configuration config = getBaseContext().getResources().getConfiguration();

        // The locale is changed only when a language is stored and it differs from the current
        // one, so repeated creations skip the configuration update.
        if (!"".equals(commonLocale) && !config.locale.getLanguage().equals(commonLocale)) {
            Locale locale = new Locale(commonLocale);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // The locale is set before super.onCreate, so resources loaded afterwards use it.
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResource());

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Layouts without a toolbar view are allowed; the toolbar field then stays null.
        if (toolbar != null) {

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            toolbar.setSubtitleTextColor(getResources().getColor(android.R.color.white));

        }
    }

    /**
     * Subclasses return the layout resource that onCreate inflates.
     */
    protected abstract int getLayoutResource();

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected void setToolbarNavigationIcon(int resource) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(resource);
        }
    }

}
