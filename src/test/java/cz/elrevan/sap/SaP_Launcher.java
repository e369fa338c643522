package cz.elrevan.sap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host. Starts the replacement server, points the app at it, launches the
 * launcher activity, follows it to the main screen, waits for the loaders, prints the toolbar title and the rows
 * of the visible list and writes a screenshot to target/start-screen.png. Not run by `mvn test` by itself:
 * `mvn -q test -Dtest=SaP_Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaP_Launcher {

    @Test
    public void start() throws Exception {
        SaP_TestSupport.setUp();
        Activity main = SaP_TestSupport.launch(null);
        View list = main.findViewById(R.id.recycler_view);
        View progress = main.findViewById(R.id.progress_bar);
        SaP_TestSupport.waitUntil(() -> progress == null || progress.getVisibility() != View.VISIBLE);
        SaP_TestSupport.idle();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("Screen: " + main.getClass().getSimpleName() + " - " + toolbar.getTitle());
        if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                System.out.println("  " + String.join(" | ", SaP_TestSupport.texts(((ViewGroup) list).getChildAt(i))));
            }
        }

        View window = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
