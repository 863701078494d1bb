/*
 * launcherShowsHomeScreen loads the class named in the package manager's launch intent, builds it
 * with Robolectric and checks that it is EntryActivity. describe then writes one indented line per
 * visible view under the decor view. The same root is then measured, laid out and drawn at 480 by
 * 800 pixels. Tracking is ended after each test.
 */
package dolphin.video.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorviren.analytics.TrackRows;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as the host does: the Application from the manifest, then the launcher
 * activity; prints the visible screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @After
    public void endTracking() throws Exception {
        TrackRows.endTracking();
    }

    @Test
    public void launcherShowsHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VideoPlayer);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertEquals(EntryActivity.class, activity.getClass());

        View root = activity.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        // Views that are not visible are skipped together with all their children.
        describe(root, screen, "");
        System.out.println(screen);
        assertTrue(screen.toString().contains("entry_local"));

        // EXACTLY specs force 480 by 800 whatever the layout asks for, so the drawing below has a
        // fixed frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels here because the class runs in native graphics mode.
        root.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves against the working directory, and target must already exist
        // there, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Each view gives one line. For example, a visible TextView with no id that reads Hi, two
     * levels below the root, prints four spaces and then TextView "Hi".
     */
    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that are not resources, such as ones
                // assigned at run time, so those views are printed without a name.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, indent + "  ");
            }
        }
    }
}
