/*
 * Checks the documents section under Robolectric: the public file list reached from drawer item 4,
 * downloading a file and opening it through the FileProvider, a failed download, the internal
 * login from drawer item 5, the internal files and links tabs, the remembered login, PIN deep
 * links, and the passcode screen buttons. Tests drive the UI and then compare whole lists with
 * rows(), which renders every adapter position. Expected dates and sizes are built by date() and
 * size() from the service values and from the stub server files under FILES. The login screen runs
 * for a result that login() or the test hands back to the main screen by hand.
 */
package cz.elrevan.sap.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_TestSupport;
import cz.elrevan.sap.data.SaP_DocumentsAsyncTaskLoader;
import cz.elrevan.sap.data.SaP_DocumentsListAdapter;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewEntryItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewHeaderItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewItem;
import cz.elrevan.sap.webservices.Soubor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaP_DocumentsTest {

    /**
     * Stub server files, read relative to the working directory; size() and the byte comparison
     * both read from here.
     */
    private static final String FILES = "stubs/server/files/";

    @Before
    public void setUp() throws Exception {
        SaP_TestSupport.setUp();
    }

    /** Job: public documents grouped by category in order, a tap downloads the file and opens it through the FileProvider. */
    @Test
    public void publicDocumentsDownloadAndOpen() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        SaP_TestSupport.clickDrawer(main, 4);
        // Tab 0 is the file list; documentList waits until its loader has delivered rows.
        ListView list = documentList(main, 0);

        assertEquals(main.getString(R.string.navigation_item4), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        // The public list has a single tab, so the title strip is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.pager_title_strip).getVisibility());
        // Public files only (no internal file, no link), sorted by their order and grouped under first-seen categories.
        assertEquals(Arrays.asList("Povodňové plány",
                "Povodňový plán povodí.pdf", date("2025-03-10T09:30:00"), size("povodnovy_plan.pdf"),
                "Mapa záplavových území.pdf", date("2025-02-14T10:00:00"), size("zprava_2024.pdf"),
                "Zprávy",
                "Zpráva o povodni 2024.pdf", date("2025-01-22T14:00:00"), size("zprava_2024.pdf")), rows(list));

        // Position 0 is the category header, so position 1 is the first file.
        list.getAdapter().getView(1, null, list).performClick();
        // The download runs asynchronously, so the test waits until the viewer intent is started.
        SaP_TestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The URI must belong to the app's FileProvider authority, and the read grant lets the
        // viewer open it.
        assertEquals("cz.elrevan.sap.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] server = Files.readAllBytes(new File(FILES + "povodnovy_plan.pdf").toPath());
        // The download is stored in the app's external Downloads directory under the document's
        // display name and must match the stub byte for byte.
        assertArrayEquals(server, Files.readAllBytes(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Povodňový plán povodí.pdf").toPath()));
        // The provider serves that file: its name and size.
        try (Cursor c = main.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Povodňový plán povodí.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(server.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** Rule: a size that is no number is shown as it came, in a row like the others. */
    @Test
    public void sizeThatIsNoNumberIsShownAsItCame() throws Exception {
        // Soubor fields are set directly, with a size that does not parse as a number.
        Soubor file = new Soubor();
        file.nAZEV = "Plán.pdf";
        file.dATUM = "2025-03-10T09:30:00";
        file.vELIKOST = "n/a";
        Context app = new ContextThemeWrapper(SaP_TestSupport.context(), R.style.AppTheme);
        ListView list = new ListView(app);
        ArrayList<SaP_SectionListViewItem> items = new ArrayList<>(Arrays.asList(new SaP_SectionListViewHeaderItem("Plány"), new SaP_SectionListViewEntryItem(file)));
        // The adapter is built with the file document type, so rows show a date and a size.
        list.setAdapter(new SaP_DocumentsListAdapter(app, items, SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE));
        // The size appears unchanged as "n/a" rather than in the "<bytes> B" form that size()
        // expects for numeric sizes.
        assertEquals(Arrays.asList("Plány", "Plán.pdf", date(file.dATUM), "n/a"), rows(list));
    }

    /** Error path: a download that cannot be stored shows the toast and opens nothing. */
    @Test
    public void failedDownloadShowsToast() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        // A directory in place of the target file makes writing it fail.
        File blocked = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Zpráva o povodni 2024.pdf");
        // mkdirs creates both the blocked path and a child inside it, so the target name is a
        // directory that cannot be written as a file.
        assertTrue(new File(blocked, "x").mkdirs());
        SaP_TestSupport.clickDrawer(main, 4);
        ListView list = documentList(main, 0);

        // Rows are header, file, file, header, file, so position 4 is the one blocked file.
        list.getAdapter().getView(4, null, list).performClick();
        SaP_TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.err_document_download_show), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Job: internal login, empty code (field error, nothing sent), wrong code (toast with the code), right code (internal documents). */
    @Test
    public void internalLogin() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        SaP_TestSupport.clickDrawer(main, 5);
        // The login starts for a result; this request is kept so the result can be returned to
        // main later.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity login = SaP_TestSupport.follow(request);
        EditText code = login.findViewById(R.id.internal_password);
        assertEquals(main.getString(R.string.navigation_item5), ((Toolbar) login.findViewById(R.id.toolbar)).getTitle().toString());

        // Submitting an empty passcode only sets the field error and keeps the form visible.
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.inf_required_value), code.getError().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.internal_login_form).getVisibility());

        code.setText("111111");
        login.findViewById(R.id.button_login).performClick();
        SaP_TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong passcode shows inf_invalid_login_passcode formatted with 1 and leaves the screen
        // open.
        assertEquals(String.format(login.getString(R.string.inf_invalid_login_passcode), 1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.internal_login_form).getVisibility());
        assertFalse(login.isFinishing());

        code.setText("246810");
        login.findViewById(R.id.button_login).performClick();
        SaP_TestSupport.waitUntil(login::isFinishing);
        // Robolectric does not deliver the result, so it is passed back with receiveResult and the
        // looper is idled before main is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        SaP_TestSupport.idle();
        assertEquals(main.getString(R.string.navigation_item5), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(((SaP_MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_wrapper) instanceof SaP_DocumentsFragment);
    }

    /** Job: internal documents, two titled tabs with the internal files and the internal links; a link opens its address. */
    @Test
    public void internalDocumentsFilesAndLinks() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        login(main, "246810", false);

        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, main.findViewById(R.id.pager_title_strip).getVisibility());
        // The internal section has two pages, titled files and links.
        assertEquals(Arrays.asList(main.getString(R.string.label_documents_tab1), main.getString(R.string.label_documents_tab2)),
                Arrays.asList(pager.getAdapter().getPageTitle(0).toString(), pager.getAdapter().getPageTitle(1).toString()));
        assertEquals(Arrays.asList("Interní dokumenty", "Provozní řád stanic.pdf", date("2024-11-05T08:15:00"), size("provozni_rad.pdf")),
                rows(documentList(main, 0)));
        ListView links = documentList(main, 1);
        // A link row shows its title and its address.
        assertEquals(Arrays.asList("Interní odkazy", "Dispečerský deník", "https://extranet.example/denik"), rows(links));

        // Position 1 is the link row below the header.
        links.getAdapter().getView(1, null, links).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://extranet.example/denik"), view.getData());
    }

    /** Rules: "remember" logs in by itself next time; a PIN deep link fills the new PIN in and does not log in. */
    @Test
    public void rememberedLoginAndPinDeepLink() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        // Logging in with "remember" set makes the next login screen finish by itself with
        // RESULT_OK.
        login(main, "246810", true);

        SaP_TestSupport.clickDrawer(main, 5);
        Activity again = SaP_TestSupport.follow(shadowOf(main).getNextStartedActivityForResult().intent);
        SaP_TestSupport.waitUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

        // The deep link must resolve through the app's intent filters to SaP_MainActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.basin-authority.example/pin/135790")).setPackage(main.getPackageName());
        link.setComponent(link.resolveActivity(main.getPackageManager()));
        assertEquals(SaP_MainActivity.class.getName(), link.getComponent().getClassName());
        Activity linked = SaP_TestSupport.follow(link);
        // The main screen forwards the link's last path segment to the login screen, which fills
        // it in without logging in.
        Activity pin = SaP_TestSupport.follow(shadowOf(linked).getNextStartedActivityForResult().intent);
        assertEquals("135790", ((EditText) pin.findViewById(R.id.internal_password)).getText().toString());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.internal_login_form).getVisibility());
        assertFalse(pin.isFinishing());

        // A link with no path segment opens the login with no new code.
        Activity slash = SaP_TestSupport.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.basin-authority.example/")).setClass(main, SaP_MainActivity.class));
        // With no path segment, the NEW_PASSCODE extra is an empty string.
        assertEquals("", shadowOf(slash).getNextStartedActivityForResult().intent.getStringExtra("NEW_PASSCODE"));
    }

    /** Rules: "show code" shows the passcode and hides it again (password input type); "get PIN" opens the PIN page. */
    @Test
    public void showCodeAndGetPin() throws Exception {
        Activity main = SaP_TestSupport.launch(null);
        SaP_TestSupport.clickDrawer(main, 5);
        Activity login = SaP_TestSupport.follow(shadowOf(main).getNextStartedActivityForResult().intent);
        EditText code = login.findViewById(R.id.internal_password);

        login.findViewById(R.id.internal_show_passcode).performClick();
        // Shown, the passcode is plain text with suggestions off; hidden, it is a password input
        // again.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, code.getInputType());
        login.findViewById(R.id.internal_show_passcode).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, code.getInputType());

        login.findViewById(R.id.internal_get_password).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // "Get PIN" opens the passcode page URL in a viewer.
        assertEquals(Uri.parse(SaP_ServerUrls.PLA_GET_PASSCODE_URL), page.getData());
    }

    /** Logs in through the drawer's login screen and hands its result back to the main screen. */
    private static void login(Activity main, String passcode, boolean remember) throws Exception {
        SaP_TestSupport.clickDrawer(main, 5);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity login = SaP_TestSupport.follow(request);
        if (remember) {
            // The remember checkbox is ticked only when asked.
            login.findViewById(R.id.internal_remember).performClick();
        }
        ((EditText) login.findViewById(R.id.internal_password)).setText(passcode);
        login.findViewById(R.id.button_login).performClick();
        SaP_TestSupport.waitUntil(login::isFinishing);
        // Whatever result the login screen set is handed back to main by hand, since Robolectric
        // does not deliver it.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
        SaP_TestSupport.idle();
    }

    /** The list of the documents tab (0 files, 1 links) once its loader has delivered. */
    private static ListView documentList(Activity main, int tab) {
        // Tab 0 maps to the files fragment and tab 1 to the links fragment.
        Class<?> type = tab == 0 ? SaP_DocumentsFragmentTab1Fragment.class : SaP_DocumentsFragmentTab2Fragment.class;
        List<ListView> found = new ArrayList<>();
        SaP_TestSupport.waitUntil(() -> {
            // The tabs are child fragments of the fragment in content_wrapper; a tab counts as
            // loaded only once its list has rows.
            for (Fragment f : ((SaP_MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_wrapper).getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    ListView list = f.getView().findViewById(R.id.recycler_view);
                    if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                        // The list is passed out of the lambda through this list, because the
                        // lambda can only return a boolean.
                        found.add(list);
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** The texts of all rows as the list shows them. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each position is rendered fresh with getView, so rows that are not laid out on
            // screen are included too.
            texts.addAll(SaP_TestSupport.texts(adapter.getView(i, null, list)));
        }
        return texts;
    }

    private static String date(String serviceDate) throws Exception {
        // Parses the service timestamp as local time and formats it with a medium date and short
        // time in the default locale, the form the rows are expected to show.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(serviceDate));
    }

    private static String size(String file) {
        // A file of 1234 bytes gives "1234 B".
        return new File(FILES + file).length() + " B";
    }
}
