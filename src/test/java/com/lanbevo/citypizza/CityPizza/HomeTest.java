/*
 * Drives the home screen against the shop service started in AppTest. It checks what the first
 * load fills in, how the module list and the service state reshape the bottom bar and the start
 * button, and the credits dialog. It also covers the stories screen (counter, swipes, timer,
 * actions and wrap-around) and the coupon prompt for a signed-out user. Each test starts from
 * home(), which waits until the start button has text. Tests then steer the app with clicks,
 * synthetic swipes and explicit steps of the paused main looper, because service replies and
 * timers only advance while the looper runs.
 */
package com.lanbevo.citypizza.CityPizza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanbevo.citypizza.CityPizza.Carrello.CartActivity;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.Order.OrderActivity;
import com.lanbevo.citypizza.CityPizza.Order.PietanzaDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HomeTest extends AppTest {

    /**
     * BottomNavigationView's first child is its menu view, whose children are the item views. The
     * count is 5 with the STORIES module and 4 without it.
     */
    private static int barItems(MainActivity ma) {
        BottomNavigationView nav = ma.findViewById(R.id.nav_view);
        return ((BottomNavigationMenuView) nav.getChildAt(0)).getChildCount();
    }

    @Test
    public void startFillsHomeFromService() {
        MainActivity ma = home();
        // The expected address and label come from the data the shop service serves for location
        // 1.
        assertEquals("Via Dante 12, 20121 Milano", text(ma, R.id.txtAddress));
        // The spaces around the label are part of the text the app sets on the button.
        assertEquals(" Ordina ora ", text(ma, R.id.bttStartPizza));
        assertEquals(5, barItems(ma));
        TextView badge = ma.findViewById(R.id.txtNotifBadge);
        assertEquals("3", badge.getText().toString());
        assertTrue(badge.isShown());
        // The subscribed topic names the location the service returned.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("citypizza_location_1"));
        Utility.mem().TotStories = 0; // no stories: the badge goes, the Stories item stays
        // checkServizio rereads TotStories; with 0 it hides the badge but leaves the Stories bar
        // item.
        ma.checkServizio();
        assertFalse(badge.isShown());
        assertTrue(ma.findViewById(R.id.navigation_stories).isShown());
        // This waits for a later reply to set dataoraservizio before the test ends.
        waitFor(() -> Utility.mem().dataoraservizio.contains(" - "));
    }

    // The Stories tab and badge go without the STORIES module; a closed service opens no menu
    @Test
    public void modulesAndServiceStateShapeHome() {
        MainActivity ma = home();
        // With STORIES removed, startApp rebuilds the bar with one item fewer and no badge view at
        // all, so findViewById returns null.
        Utility.mem().moduli.removeIf(m -> m.code.equals("STORIES"));
        ma.startApp();
        assertEquals(4, barItems(ma));
        assertNull(ma.findViewById(R.id.txtNotifBadge));

        // servizioAttivo is a string flag; "0" makes checkServizio relabel the start button.
        Utility.mem().servizioAttivo = "0";
        ma.checkServizio();
        assertEquals(" Servizio non attivo ", text(ma, R.id.bttStartPizza));
        click(ma, R.id.bttStartPizza);
        // A tap on the start button while the service is off starts no activity.
        assertNull(shadowOf(ma).getNextStartedActivity());
    }

    @Test
    public void creditsShowVersion() {
        MainActivity ma = home();
        click(ma, R.id.imgCredits);
        // dialogText puts a newline after each TextView, so the version line and the description
        // line are matched as two consecutive views.
        assertTrue(dialogText(), dialogText().contains("versione : 2.03 - codice: 32\nApp della pizzeria"));
    }

    /**
     * Sends a down, one move at the midpoint, then an up, 20 ms apart. The frame afterwards lets
     * the posted handling run. Mostly horizontal from 400 to 50 moves to the next story; mostly
     * vertical from 500 to 100 fires the story's action.
     */
    private static void swipe(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
        frame();
    }

    /** Lets the clock run in short steps, so that the paused frames don't hold the timer back. */
    private static void idle(int seconds) {
        // Ten 100 ms steps make each second; idle(19) runs 190 steps.
        for (int i = 0; i < seconds * 10; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // Stories one by one, counter, swipe, timer, MENU and LINK actions
    @Test
    public void storiesShowAndAct() {
        MainActivity ma = home();
        ma.cambiaFragment(R.id.navigation_stories);
        // Stories load asynchronously, so the test waits for the counter to show the first of
        // three.
        waitFor(() -> text(ma, R.id.txtNumStories).equals("1 di 3"));
        assertEquals("Prova l'offerta", text(ma, R.id.txtAction));

        // The first story's MENU action opens a dish's detail screen with the Pietanza carried as
        // a Serializable extra.
        click(ma, R.id.imgUp);
        waitFor(() -> shadowOf(ma).peekNextStartedActivity() != null);
        Intent dish = shadowOf(ma).getNextStartedActivity();
        assertEquals(PietanzaDetailActivity.class.getName(), dish.getComponent().getClassName());
        assertEquals("4", ((Pietanza) dish.getSerializableExtra(AlarmClock.EXTRA_MESSAGE)).code);

        View story = ma.findViewById(R.id.imgContentStory);
        swipe(story, 400, 300, 50, 310);
        assertEquals("2 di 3", text(ma, R.id.txtNumStories));
        swipe(story, 200, 500, 210, 100);
        // The second story's LINK action starts an intent whose data is its URL.
        assertEquals("https://www.example.com/", shadowOf(ma).getNextStartedActivity().getData().toString());

        // the timer moves on after about 18 s
        idle(19);
        // One timer period moves from story 2 to story 3, and the up arrow is then hidden.
        assertEquals("3 di 3", text(ma, R.id.txtNumStories));
        assertEquals(View.INVISIBLE, ma.findViewById(R.id.imgUp).getVisibility());

        // the timer stops with the screen
        ProgressBar bar = ma.findViewById(R.id.progressBar);
        ma.cambiaFragment(R.id.navigation_home);
        frame();
        // The progress is read one frame after leaving the screen; two more seconds must not
        // change it.
        int progress = bar.getProgress();
        idle(2);
        assertEquals(progress, bar.getProgress());
    }

    // Swiping past either end lands on the first story
    @Test
    public void storiesWrapToFirst() {
        MainActivity ma = home();
        ma.cambiaFragment(R.id.navigation_stories);
        waitFor(() -> text(ma, R.id.txtNumStories).equals("1 di 3"));
        View story = ma.findViewById(R.id.imgContentStory);
        // A rightward swipe on the first story stays on the first.
        swipe(story, 50, 300, 400, 310);
        assertEquals("1 di 3", text(ma, R.id.txtNumStories));
        // Three leftward swipes go 2, 3, then past the end back to 1.
        for (int i = 0; i < 3; i++) swipe(story, 400, 300, 50, 310);
        assertEquals("1 di 3", text(ma, R.id.txtNumStories));

        // stories that fail to load leave the arrow with nothing to do
        Utility.mem().urlService = Utility.mem().baseURL + "nessuno";
        ma.cambiaFragment(R.id.navigation_stories);
        waitFor(() -> ShadowLog.getLogsForTag("APPLOG").stream().anyMatch(l -> l.msg.equals("ERROR")));
        click(ma, R.id.imgUp);
        // With no stories loaded, the arrow tap starts nothing.
        assertNull(shadowOf(ma).getNextStartedActivity());
    }

    // Signed out, the cart's coupon asks to log in first
    @Test
    public void couponAsksToLogInFirst() {
        MainActivity ma = home();
        click(ma, R.id.bttStartPizza);
        // The same path a user takes: home start button, menu, cart button, then the coupon
        // button.
        OrderActivity menu = next(ma, OrderActivity.class);
        click(menu, R.id.bttCart);
        CartActivity cart = next(menu, CartActivity.class);
        click(cart, R.id.bttAddCoupon);
        assertTrue(dialogText(), dialogText().contains("Accesso\nEntra con e-mail e password"));
    }
}
