package cz.elrevan.sap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helpers: the replacement server, a start as the launcher does it, waiting for loaders, the drawer.
 */
public final class SaP_TestSupport {

    private SaP_TestSupport() {
    }

    /**
     * Starts the replacement server (once per JVM) and forgets the app's singletons of earlier tests, whose
     * Robolectric application is gone: SaP_ApplicationContext takes one application per class loader, so it gets
     * this test's one.
     */
    public static void setUp() throws Exception {
        StubServer.start();
        Field instance = SaP_ApplicationContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SaP_ApplicationContext.initialize(context());
        // The host's part: Android creates the manifest's providers at start, Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        for (Class<?> c : new Class<?>[]{SaP_Preferences.class, cz.elrevan.sap.data.SaP_DataSourceSingleton.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the manifest's launcher activity and follows the activity that it starts.
     */
    public static Activity launch(Intent extras) throws Exception {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (extras != null) {
            next.putExtras(extras);
        }
        return follow(next);
    }

    /**
     * Builds and shows the activity that an intent names.
     */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (loaders work on background threads).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long wallEnd = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < wallEnd) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Clicks a drawer item as a user does.
     */
    public static void clickDrawer(Activity main, int position) {
        ListView drawer = main.findViewById(R.id.drawer_list);
        View item = drawer.getAdapter().getView(position, null, drawer);
        drawer.performItemClick(item, position, drawer.getAdapter().getItemId(position));
        idle();
    }

    /**
     * The visible texts of a view tree, in order.
     */
    public static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return result;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            result.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
