package com.lanbevo.citypizza.CityPizza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanbevo.citypizza.CityPizza.Core.CityGram;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.ShopService;

/**
 * The host's part: starts the stand-in shop service once, points the app at it, and launches and
 * steers the app's screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ShopService service;
    protected static final String EMAIL = "mario.rossi@example.com";
    protected static final String PASSWORD = "pizza123";

    @Before
    public void pointAppAtStandIn() throws Exception {
        if (service == null) service = ShopService.start(Paths.get("stubs/server"), 0);
        Field instance = Utility.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        String base = "http://127.0.0.1:" + service.port() + "/";
        Utility.mem().baseURL = base;
        Utility.mem().urlService = base + "admin/phpService/AppServices.php";
        Utility.mem().baseURLimage = base + "admin/app_images/";
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The home screen's pizza turns for ever: frames come only when the clock moves (frame()).
        ShadowChoreographer.setPaused(true);
    }

    /** Launches the app and waits until the home screen is filled. */
    protected MainActivity home() {
        MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((TextView) ma.findViewById(R.id.bttStartPizza)).getText().length() > 0);
        return ma;
    }

    protected MainActivity homeLoggedIn() {
        MainActivity ma = home();
        new CityGram().doLogin(EMAIL, PASSWORD, ma, false);
        waitFor(() -> Utility.mem().getUserLogged(ma) != null);
        return ma;
    }

    /** Runs the main looper for one frame. */
    protected static void frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs frames until cond holds; service replies arrive only while the looper runs. */
    protected static void waitFor(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            frame();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        frame();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the activity that a started and that the user now sees. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d instanceof MaterialDialog && d.isShowing());
        return (MaterialDialog) d;
    }

    /** All the text the latest dialog shows. */
    protected static String dialogText() {
        StringBuilder sb = new StringBuilder();
        collect(dialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected static void press(DialogAction which) {
        dialog().getActionButton(which).performClick();
        frame();
    }
}
