/*
 * Boots the game under Robolectric and dumps what is on screen. main stores the PNG path in the
 * system property start.png and runs the nested Scene test through JUnitCore. JUnit creates Scene
 * itself, so the property is how the path reaches it. Scene prints the visible view tree of the
 * activity window and of each dialog still showing, then draws the activity window into a bitmap
 * and writes that to the path. The failure traces and the exit status report the result back to
 * main's caller.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as its user would, with Robolectric as the Android host: boots MainActivity,
 * prints the views that are shown (class, id, text), open dialogs included, and writes the screen as a PNG.
 * Run: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *      -Dexec.mainClass=com.ralralia.mastermind.Start -Dexec.args=target/screen.png
 */
public class Start {

    public static void main(String[] args) {
        // With no argument, the image goes to target/screen.png.
        System.setProperty("start.png", args.length > 0 ? args[0] : "target/screen.png");
        Result result = new JUnitCore().run(Scene.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Status 0 only when every test passed and 1 otherwise, so a script can tell whether the
        // scene could be shown.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes Canvas drawing produce real pixels, so the PNG shows the rendered
     * screen and not a blank image.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Scene {

        @Test
        public void show() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs main-looper tasks due within ten seconds of simulated time, for example the
            // start report that CMSMain.startCMS posts, before anything is printed.
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The list holds every dialog shown so far, dismissed ones too, hence the isShowing
            // filter.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog " + dialog.getClass().getSimpleName() + ":");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Only the activity's decor view is drawn; a dialog has its own window, so dialogs
            // appear in the printout but not in the PNG.
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png"))) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + System.getProperty("start.png"));
        }

        private void print(View view, String indent) {
            // A view that is INVISIBLE or GONE is left out together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = "";
            if (view.getId() != View.NO_ID) {
                // An id that has no resource entry, such as one set in code, throws
                // NotFoundException and is printed as its number instead.
                try {
                    id = " #" + view.getResources().getResourceEntryName(view.getId());
                } catch (Resources.NotFoundException e) {
                    id = " #" + view.getId();
                }
            }
            // Any TextView subclass, such as a Button, also gets its text printed, and each tree
            // level adds two spaces of indent.
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
