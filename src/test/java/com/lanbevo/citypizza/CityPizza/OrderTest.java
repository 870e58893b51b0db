/*
 * Walks the ordering flow screen by screen against the shop service. It covers menu rows and the
 * cart button total, dish quantities and adding to the order, ingredient changes and their prices,
 * cart minimums, coupons, delivery times, and the last step with payment types, delivery points
 * and zones. It also checks the order the service then lists. The private step helpers at the
 * bottom tap a view and build the activity that tap started from its intent. Tests that return to
 * a screen keep its ActivityController so back() can pause and resume it. The Geo shadow resolves
 * addresses to fixed coordinates, and settle() waits until each found address has its zone reply.
 */
package com.lanbevo.citypizza.CityPizza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbevo.citypizza.CityPizza.Carrello.CartActivity;
import com.lanbevo.citypizza.CityPizza.Carrello.LastStepCartActivity;
import com.lanbevo.citypizza.CityPizza.Citta.CittaActivity;
import com.lanbevo.citypizza.CityPizza.Core.CityGram;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.Orario.OrarioActivity;
import com.lanbevo.citypizza.CityPizza.Order.ModificaIngredientiActivity;
import com.lanbevo.citypizza.CityPizza.Order.OrderActivity;
import com.lanbevo.citypizza.CityPizza.Order.PietanzaDetailActivity;
import com.lanbevo.citypizza.CityPizza.Utente.AccediActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Menu, dish, ingredients, cart, delivery time, checkout, delivery point; and their rules. */
@Config(shadows = OrderTest.Geo.class)
public class OrderTest extends AppTest {

    /** A geocoder for the run: the first place named in the address; logs each address it finds. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Each row holds a name, a latitude and a longitude, and the first row whose name appears
         * in the address wins. For example, "Via Gallarate 100, Milano" gives 45.49, 9.14.
         */
        static final Object[][] PLACES = {{"Sesto San Giovanni", 45.60, 9.30}, {"Via Gallarate", 45.49, 9.14},
            {"Via Torino", 45.4642, 9.19}};

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            for (Object[] p : PLACES) {
                if (!name.contains((String) p[0])) continue;
                Address a = new Address(Locale.ITALY);
                a.setLatitude((Double) p[1]);
                a.setLongitude((Double) p[2]);
                // One "Geo" line per found address; settle() waits for one zone reply per line.
                Log.i("Geo", name);
                return List.of(a);
            }
            // An empty list is what makes the app report the address as not found, and it adds no
            // "Geo" line for settle() to wait on.
            return List.of();
        }
    }

    @Test
    public void menu() {
        // The controller is kept so the menu can be resumed after the detail screen closes.
        ActivityController<OrderActivity> c = menu(home());
        PietanzaDetailActivity d = dish(c.get(), 0).get();
        click(d, R.id.bttMinus); // "+": 2 Margherita
        click(d, R.id.bttAddToOrder);
        OrderActivity oa = back(c);
        // Row 0 now shows the ordered quantity and the unit price of 6.00; the cart button shows 2
        // × 6.00 = 12.00.
        View margherita = row(oa, R.id.listPietanze, 0);
        assertEquals("Pizze", txt(margherita, R.id.txtSezione));
        assertEquals("Margherita x 2", txt(margherita, R.id.txtTitle));
        assertEquals("6.00 €", txt(margherita, R.id.txtPrice));
        // The offer's price text holds the old price then the new one. "9.00 €" is six characters,
        // so one strikethrough span must lie in 0..6.
        Spanned offer = (Spanned) ((TextView) row(oa, R.id.listPietanze, 3).findViewById(R.id.txtPrice)).getText();
        assertEquals("9.00 € 7.00 €", offer.toString());
        assertEquals(1, offer.getSpans(0, 6, StrikethroughSpan.class).length);
        // Row 5 is the first row of a new section, so it carries the section header.
        assertEquals("Fritti", txt(row(oa, R.id.listPietanze, 5), R.id.txtSezione));
        ImageView img = margherita.findViewById(R.id.imgCover);
        // The cover image loads asynchronously from baseURLimage, so the test waits for a
        // drawable.
        waitFor(() -> img.getDrawable() != null);
        // A dish without an image keeps its cover view invisible rather than gone.
        assertEquals(View.INVISIBLE, row(oa, R.id.listPietanze, 4).findViewById(R.id.imgCover).getVisibility());
        assertEquals("Carrello 12.00 €", text(oa, R.id.bttCart));
        click(oa, R.id.bttCart);
        assertEquals(CartActivity.class.getName(), started(oa));
    }

    @Test
    public void dishDetail() {
        OrderActivity oa = menu(home()).get();
        PietanzaDetailActivity d = dish(oa, 0).get();
        // The screen starts at quantity 1 and 6.00. Two "+" taps give 3 × 6.00 = 18.00, and one
        // "-" gives 2 × 6.00 = 12.00.
        assertEquals("1 6.00 €", text(d, R.id.txtQuant) + " " + text(d, R.id.txtPrice));
        click(d, R.id.bttMinus);
        click(d, R.id.bttMinus);
        assertEquals("3 18.00 €", text(d, R.id.txtQuant) + " " + text(d, R.id.txtPrice));
        click(d, R.id.bttMinus2);
        assertEquals("2 12.00 €", text(d, R.id.txtQuant) + " " + text(d, R.id.txtPrice));
        click(d, R.id.bttAddToOrder);
        assertTrue(d.isFinishing());
        Pietanza p = Utility.mem().ordine.pietanze.get(0);
        assertEquals("Margherita 2", p.value + " " + p.quantita);
        // FirebaseAnalytics records logged events in the test environment; the last one must be
        // add_to_cart with the dish's item_id and the chosen quantity.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(d).getLoggedEvents();
        Pair<String, Bundle> e = events.get(events.size() - 1);
        assertEquals("add_to_cart 1 2", e.first + " " + e.second.getString("item_id") + " " + e.second.getLong("quantity"));
        // A dish with a mandatory variation opens the ingredient screen on add instead of adding,
        // so the order still has one entry and the screen stays open.
        PietanzaDetailActivity diavola = dish(oa, 2).get(); // one mandatory variation
        click(diavola, R.id.bttAddToOrder);
        assertEquals(ModificaIngredientiActivity.class.getName(), started(diavola));
        assertEquals(1, Utility.mem().ordine.pietanze.size());
        assertFalse(diavola.isFinishing());
        // The change lands on the list entry itself, and dish() sends pietanze.get(4) at tap time,
        // so the detail screen starts at quantity 2.
        oa.pietanze.get(4).MinOrdinabile = 2; // a Calzone sold from 2: added untouched, 2 go in
        click(dish(oa, 4).get(), R.id.bttAddToOrder);
        assertEquals(2, Utility.mem().ordine.pietanze.get(1).quantita);
    }

    // PriceFirstAdd is charged once for two additions
    @Test
    public void changeIngredients() {
        OrderActivity oa = menu(home()).get();
        ActivityController<PietanzaDetailActivity> c = dish(oa, 2); // Diavola
        // Tapping row 1 and then row 2 leaves only row 2 checked, so the two act as alternatives;
        // confirming finishes the screen.
        ModificaIngredientiActivity m = ingredients(c.get(), 1, 2); // integrale, then senza glutine instead
        ListView lv = m.findViewById(R.id.listVariazioni);
        assertFalse(lv.isItemChecked(1));
        assertTrue(lv.isItemChecked(2));
        assertTrue(m.isFinishing());
        PietanzaDetailActivity d = back(c);
        // The detail screen lists the chosen variation with a bullet.
        assertEquals("• Senza glutine", text(d, R.id.txtVariazioni).trim());
        assertEquals("10.00 €", text(d, R.id.txtPrice));
        c = dish(oa, 1); // Capricciosa
        ingredients(c.get(), 0, 1, 4); // + mozzarella, + salame, - carciofi
        d = back(c);
        String v = text(d, R.id.txtVariazioni);
        assertTrue(v, v.contains("- Carciofi") && v.contains("+ Mozzarella di bufala") && v.contains("+ Salame piccante"));
        assertEquals("11.50 €", text(d, R.id.txtPrice)); // 8.50 + 1.50 + 1.00 + 0.50
    }

    @Test
    public void cart() {
        MainActivity ma = home();
        OrderActivity oa = menu(ma).get();
        add(oa, 5);
        add(oa, 6); // Supplì, Coca-Cola
        ActivityController<CartActivity> c = cart(oa);
        CartActivity ca = c.get();
        // 3.50 for the fried dish plus 2.50 for the drink gives 6.00, which is under the 8.00
        // minimum.
        assertEquals("6.00 €", text(ca, R.id.txtPriceTotal));
        assertTrue(text(ca, R.id.txtInfoOrario).startsWith("L'ordine minimo è di 8.00 €"));
        shadowOf((ListView) ca.findViewById(R.id.listCartItems)).performItemClick(0);
        // Tapping a cart row asks for confirmation; confirming removes the dish, leaving only the
        // drink, so the message becomes the dish count.
        press(DialogAction.POSITIVE); // Supplì out
        assertEquals("Aggiungi almeno 1 pietanze", text(ca, R.id.txtInfoOrario));
        add(oa, 1, 0, 4); // Capricciosa + mozzarella - carciofi
        ca = back(c);
        String item = txt(row(ca, R.id.listCartItems, 1), R.id.txtItemTitle);
        assertTrue(item, item.startsWith("1x Capricciosa") && item.contains("- Carciofi")
            && item.contains("+ Mozzarella di bufala (+ 1.50 €)"));
        // 8.50 + 1.50 for the addition + 0.50 comes to 10.50; with the 2.50 drink the total is
        // 13.00.
        assertEquals("10.50 €", txt(row(ca, R.id.listCartItems, 1), R.id.txtPriceTitle));
        assertEquals("13.00 €", text(ca, R.id.txtPriceTotal));
        // A time must be picked before Procedi can go on.
        pickTime(ca);
        click(ca, R.id.bttProcedi);
        assertEquals(AccediActivity.class.getName(), started(ca));
        // Logging in goes through CityGram directly instead of through the login screen that was
        // just started.
        new CityGram().doLogin(EMAIL, PASSWORD, ma, false);
        waitFor(() -> Utility.mem().getUserLogged(ma) != null);
        coupon(ca, "SCONTO10");
        View couponRow = row(ca, R.id.listCartItems, 2);
        assertTrue(txt(couponRow, R.id.txtItemTitle).endsWith("SCONTO10"));
        // The coupon takes a tenth: 13.00 − 1.30 = 11.70.
        assertEquals("-1.30 €", txt(couponRow, R.id.txtPriceTitle));
        assertEquals("11.70 €", text(ca, R.id.txtPriceTotal));
        click(ca, R.id.bttProcedi);
        assertEquals(LastStepCartActivity.class.getName(), started(ca));
    }

    @Test
    public void deliveryTime() {
        ActivityController<CartActivity> c = cart(menu(home()).get());
        assertEquals("Appena possibile", text(c.get(), R.id.txtConsegna));
        click(c.get(), R.id.bttCambiaOra);
        OrarioActivity o = next(c.get(), OrarioActivity.class);
        ListView lv = o.findViewById(R.id.listOrari);
        waitFor(() -> lv.getCount() > 0);
        // getValue() runs from 1 for Monday to 7 for Sunday, so 5 and 6 are the two days with two
        // extra half-hour slots.
        int day = LocalDate.now().getDayOfWeek().getValue(); // Friday and Saturday close at 23:30
        assertEquals(day == 5 || day == 6 ? 32 : 30, lv.getCount());
        assertEquals("12:00", lv.getItemAtPosition(0));
        assertEquals("19:30", lv.getItemAtPosition(15));
        // Choosing a slot finishes the time screen and the cart shows it when resumed.
        shadowOf(lv).performItemClick(15);
        assertTrue(o.isFinishing());
        assertEquals("Consegna 19:30", text(back(c), R.id.txtConsegna));
    }

    @Test
    public void checkout() throws Exception {
        LastStepCartActivity ls = checkout(0, 1).get(); // 6.00 + 8.50, Via Torino in zone 1 (Extra 0)
        ListView pays = ls.findViewById(R.id.listTipoPagamento);
        // Each payment row shows its surcharge when it has one; the third row is pick-up.
        assertEquals("PayPal (+0.50 €)", ((TextView) pays.getChildAt(0)).getText().toString());
        assertEquals("Ritiro in pizzeria", ((TextView) pays.getChildAt(2)).getText().toString());
        pay(ls, 0);
        assertTrue(((CheckedTextView) pays.getChildAt(0)).isChecked());
        // 6.00 + 8.50 + 0.50 payment surcharge + 0.00 zone extra = 15.00.
        assertEquals("15.00 €", text(ls, R.id.txtPriceTotal));
        ((EditText) ls.findViewById(R.id.edtNote)).setText("Citofono Rossi");
        procedi(ls);
        waitFor(() -> shows("Paga ora con PayPal"));
        // Sending the order shows a dialog offering to pay now; confirming opens the payment form
        // URL, which ends with the new order's id.
        press(DialogAction.POSITIVE);
        String url = shadowOf(ls).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith(Utility.mem().baseURL + "admin/formPayPal.php?IDLocation=1&IDOrdine="));
        // The service lists orders newest first, so index 0 is the one just sent.
        JSONObject o = orders().getJSONObject(0);
        assertEquals(url.substring(url.lastIndexOf('=') + 1), o.getString("IDOrdine"));
        assertEquals("15.00 Via Torino 20, Milano", o.getString("Totale") + " " + o.getString("Indirizzo"));
        assertEquals("PayPal", o.getJSONArray("TipoPagamento").getJSONObject(0).getString("TipoPagamento"));
        JSONArray dishes = o.getJSONArray("Pietanze");
        assertEquals("Margherita Capricciosa", dishes.getJSONObject(0).getString("Nome") + " " + dishes.getJSONObject(1).getString("Nome"));
        // A sent order empties the shared order.
        assertTrue(Utility.mem().ordine.pietanze.isEmpty());
    }

    @Test
    public void deliveryPoint() {
        ActivityController<LastStepCartActivity> c = checkout(1);
        LastStepCartActivity ls = c.get();
        // The delivery point button starts on the location's own city.
        assertEquals("Milano", text(ls, R.id.bttSelCitta));
        click(ls, R.id.bttSelCitta);
        CittaActivity ci = next(ls, CittaActivity.class);
        ListView lv = ci.findViewById(R.id.listCitta);
        // Three delivery points are drawn; only drawn rows have child views to click.
        waitFor(() -> lv.getChildCount() == 3);
        assertEquals("Cinisello Balsamo (+2.50 €)", ((TextView) lv.getChildAt(2)).getText().toString());
        lv.getChildAt(1).performClick();
        assertEquals("Sesto San Giovanni", Utility.mem().crtPuntoConsegna.nome);
        assertTrue(((CheckedTextView) lv.getChildAt(1)).isChecked());
        click(ci, R.id.bttCompletato);
        assertTrue(ci.isFinishing());
        back(c);
        settle(); // Sesto San Giovanni lies in no zone: the point's price counts
        assertEquals("Sesto San Giovanni (+1.50 €)", text(ls, R.id.bttSelCitta));
        // 8.50 for the dish plus the point's 1.50 gives 10.00.
        assertEquals("10.00 €", text(ls, R.id.txtPriceTotal));
    }

    // Rule: quantity limits on the detail screen
    @Test
    public void quantityLimits() {
        PietanzaDetailActivity d = dish(menu(home()).get(), 0).get(); // min 1, max 10, step 1
        // "-" at the minimum of 1 stays at 1.
        click(d, R.id.bttMinus2);
        assertEquals("1", text(d, R.id.txtQuant));
        // Twelve "+" taps stop at the maximum: 10 × 6.00 = 60.00.
        for (int i = 0; i < 12; i++) click(d, R.id.bttMinus);
        assertEquals("10 60.00 €", text(d, R.id.txtQuant) + " " + text(d, R.id.txtPrice));
        click(d, R.id.bttAddToOrder);
        assertEquals(10, Utility.mem().ordine.pietanze.get(0).quantita);
    }

    // Rule: the cart checks the dish count, then the amount, then asks for a time
    @Test
    public void cartMinimums() {
        OrderActivity oa = menu(home()).get();
        add(oa, 6); // Coca-Cola: no food and 2.50
        // Each cart() taps the button again and builds a new cart screen, so each check runs on
        // the order as it is at that moment.
        click(cart(oa).get(), R.id.bttProcedi);
        assertTrue(shows("Aggiungi almeno 1 pietanze"));
        add(oa, 5); // Supplì: 6.00
        click(cart(oa).get(), R.id.bttProcedi);
        // 2.50 + 3.50 = 6.00 is still under 8.00.
        assertTrue(shows("L'ordine minimo è di 8.00 €"));
        add(oa, 0); // Margherita: 12.00
        CartActivity ca = cart(oa).get();
        click(ca, R.id.bttProcedi);
        // 12.00 passes both checks; with no time picked, Procedi opens the time screen.
        assertEquals(OrarioActivity.class.getName(), started(ca));
    }

    // Rule: coupons: unknown code, minimum amount, one row when applied twice
    @Test
    public void couponRules() {
        // Coupons need a logged-in user, so this test starts logged in.
        OrderActivity oa = menu(homeLoggedIn()).get();
        add(oa, 0);
        add(oa, 1); // 14.50
        CartActivity ca = cart(oa).get();
        coupon(ca, "PIZZAGRATIS");
        assertTrue(shows("Codice non valido"));
        coupon(ca, "MENO5"); // needs 20
        assertTrue(shows("Codice valido, ma serve un ordine di almeno 20"));
        // A code refused for the amount leaves the order without a coupon.
        assertNull(Utility.mem().ordine.coupon);
        coupon(ca, "SCONTO10");
        coupon(ca, "SCONTO10");
        // Two dishes plus a single coupon row: applying the code a second time adds no row.
        assertEquals(3, ((ListView) ca.findViewById(R.id.listCartItems)).getAdapter().getCount());
        // 14.50 − 1.45 = 13.05.
        assertEquals("13.05 €", text(ca, R.id.txtPriceTotal));
    }

    // Rule: only pick-up (id 3) goes without an address
    @Test
    public void emptyAddressOnlyForPickUp() throws Exception {
        LastStepCartActivity ls = checkout(1).get();
        address(ls, "");
        pay(ls, 1); // cash on delivery
        procedi(ls);
        // Cash on delivery with an empty address is stopped before sending.
        assertTrue(shows("Inserisci l'indirizzo"));
        pay(ls, 2); // pick-up
        procedi(ls);
        waitFor(() -> shows("Ordine inviato"));
        JSONObject o = orders().getJSONObject(0);
        // The saved order has the dish total and an empty address.
        assertEquals("8.50 ", o.getString("Totale") + " " + o.getString("Indirizzo"));
        assertEquals("Ritiro in pizzeria", o.getJSONArray("TipoPagamento").getJSONObject(0).getString("TipoPagamento"));
        press(DialogAction.POSITIVE);
        // Confirming the sent-order dialog closes the last step.
        assertTrue(ls.isFinishing());
    }

    // Rule: GEOFENCE zone: its Extra, none for pick-up; address not found; outside every zone
    @Test
    public void geofenceZone() {
        LastStepCartActivity ls = checkout(1).get();
        pay(ls, 1);
        address(ls, "Via Gallarate 100, Milano");
        // The geocoded point falls in zone "2", whose extra makes 8.50 + 2.00 = 10.50.
        assertEquals("2", Utility.mem().ordine.zona.id);
        assertEquals("10.50 €", text(ls, R.id.txtPriceTotal));
        pay(ls, 2); // pick-up: no delivery extra
        assertEquals("8.50 €", text(ls, R.id.txtPriceTotal));
        pay(ls, 1);
        address(ls, "Piazza Petazzi 1, Sesto San Giovanni"); // outside every zone
        // A point outside every zone leaves the order with no zone, and Procedi refuses it.
        assertNull(Utility.mem().ordine.zona);
        procedi(ls);
        assertTrue(shows("Indirizzo fuori zona"));
        address(ls, "Via Nessuna 1");
        // An address the geocoder cannot place gets its own message.
        assertTrue(shows("Indirizzo non trovato"));
    }

    // ---- steps ----

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup() creates, starts and resumes the activity. Unlike next(), this returns the
        // controller so the test can come back to it.
        return Robolectric.buildActivity(cls, i).setup();
    }

    private static String started(Activity from) {
        // Each call pops the next started intent, so it must be called once per expected start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The user comes back to the screen. */
    private static <T extends Activity> T back(ActivityController<T> c) {
        // Pausing then resuming runs onResume, which is where the screens redraw from the shared
        // order.
        c.pause().resume();
        frame();
        return c.get();
    }

    private static ActivityController<OrderActivity> menu(MainActivity ma) {
        click(ma, R.id.bttStartPizza);
        ActivityController<OrderActivity> c = open(ma, OrderActivity.class);
        // The service's menu has seven dishes; the wait ends when the reply has filled them all.
        waitFor(() -> c.get().pietanze.size() == 7);
        return c;
    }

    private static ActivityController<PietanzaDetailActivity> dish(OrderActivity oa, int row) {
        // performItemClick goes through the list's OnItemClickListener, which starts the detail
        // screen for that row.
        shadowOf((ListView) oa.findViewById(R.id.listPietanze)).performItemClick(row);
        return open(oa, PietanzaDetailActivity.class);
    }

    /** Taps the given rows of the dish's ingredient screen and confirms. */
    private static ModificaIngredientiActivity ingredients(PietanzaDetailActivity d, int... rows) {
        click(d, R.id.bttModificaIngredienti);
        ModificaIngredientiActivity m = next(d, ModificaIngredientiActivity.class);
        for (int r : rows) shadowOf((ListView) m.findViewById(R.id.listVariazioni)).performItemClick(r);
        click(m, R.id.bttCompletato);
        return m;
    }

    /** Adds one of the dish at the menu row, with the ingredient rows tapped. */
    private static void add(OrderActivity oa, int row, int... ingredientRows) {
        PietanzaDetailActivity d = dish(oa, row).get();
        // The ingredient screen is opened only when rows are given, so plain dishes go straight to
        // add.
        if (ingredientRows.length > 0) ingredients(d, ingredientRows);
        click(d, R.id.bttAddToOrder);
    }

    private static ActivityController<CartActivity> cart(OrderActivity oa) {
        click(oa, R.id.bttCart);
        return open(oa, CartActivity.class);
    }

    private static void pickTime(CartActivity ca) {
        click(ca, R.id.bttCambiaOra);
        ListView lv = next(ca, OrarioActivity.class).findViewById(R.id.listOrari);
        waitFor(() -> lv.getCount() > 0);
        shadowOf(lv).performItemClick(0);
    }

    private static void coupon(CartActivity ca, String code) {
        // Each coupon reply logs one COUPON line. Counting them before the tap lets the wait end
        // only once this code's reply is handled.
        int replies = ShadowLog.getLogsForTag("COUPON").size();
        click(ca, R.id.bttAddCoupon);
        // The dialog's first EditText, found depth-first, is the code field.
        find(dialog().getWindow().getDecorView(), EditText.class).setText(code);
        press(DialogAction.POSITIVE);
        waitFor(() -> ShadowLog.getLogsForTag("COUPON").size() > replies);
    }

    /** Logged in, with the dishes at these menu rows and the first time: the last step, its data in. */
    private ActivityController<LastStepCartActivity> checkout(int... rows) {
        OrderActivity oa = menu(homeLoggedIn()).get();
        for (int r : rows) add(oa, r);
        CartActivity ca = cart(oa).get();
        pickTime(ca);
        click(ca, R.id.bttProcedi);
        ActivityController<LastStepCartActivity> c = open(ca, LastStepCartActivity.class);
        ListView pays = c.get().findViewById(R.id.listTipoPagamento);
        // The three payment rows must be drawn before pay() can click one of them.
        waitFor(() -> pays.getChildCount() == 3);
        // Any zone lookup started on opening must be answered before the test goes on.
        settle();
        return c;
    }

    private static void pay(LastStepCartActivity ls, int row) {
        ((ListView) ls.findViewById(R.id.listTipoPagamento)).getChildAt(row).performClick();
        // Changing payment can trigger a new address check, so the helper waits for it.
        settle();
    }

    private static void procedi(LastStepCartActivity ls) {
        click(ls, R.id.bttProcedi);
        settle();
    }

    /** Types an address and taps Procedi, which first has it looked up. */
    private static void address(LastStepCartActivity ls, String address) {
        EditText edt = ls.findViewById(R.id.edtAddress);
        edt.requestFocus();
        edt.setText(address);
        procedi(ls);
    }

    /** Waits until the service has answered the zone check of every address the geocoder found. */
    private static void settle() {
        // Counts "Geo" lines against GINGU replies that are zone results, either an empty
        // "RESULT:[]" or one containing "IDZona". For example, two found addresses mean the wait
        // lasts until two such replies have come.
        waitFor(() -> ShadowLog.getLogsForTag("Geo").size() == ShadowLog.getLogsForTag("GINGU").stream()
            .filter(l -> l.msg.startsWith("RESULT:[]") || l.msg.contains("IDZona")).count());
    }

    private static boolean shows(String s) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike dialog(), this returns false instead of failing when no dialog is showing.
        return d instanceof MaterialDialog && d.isShowing() && dialogText().contains(s);
    }

    private static View row(Activity a, int list, int pos) {
        ListView lv = a.findViewById(list);
        // Builds a fresh view for the position through the adapter, so rows not drawn on screen
        // can be read too.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String txt(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        // The search is depth-first in child order and returns the first match, or null when none
        // is found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** The user's orders as the service lists them, newest first. */
    private static JSONArray orders() throws Exception {
        // Reads the orders straight from the service over HTTP with the logged-in user's token,
        // outside the app's own screens.
        String url = Utility.mem().urlService + "?action=getOrdiniUser&token=" + Utility.mem().getUserLogged(Utility.mem().ma).token;
        try (InputStream in = new URL(url).openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
