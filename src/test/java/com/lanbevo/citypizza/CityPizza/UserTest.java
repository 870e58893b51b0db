package com.lanbevo.citypizza.CityPizza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanbevo.citypizza.CityPizza.Citta.CittaActivity;
import com.lanbevo.citypizza.CityPizza.Core.CityGram;
import com.lanbevo.citypizza.CityPizza.Core.Label;
import com.lanbevo.citypizza.CityPizza.Core.User;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Ordine;
import com.lanbevo.citypizza.CityPizza.Model.TipoPagamento;
import com.lanbevo.citypizza.CityPizza.UrlExt.UrlExternalActivity;
import com.lanbevo.citypizza.CityPizza.Utente.AccediActivity;
import com.lanbevo.citypizza.CityPizza.Utente.RegistratiActivity;
import com.lanbevo.citypizza.CityPizza.ui.Ordini.DettaglioOrdineActivity;
import com.lanbevo.citypizza.CityPizza.ui.Ordini.OrdiniAdapter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Login, registration, privacy, password recovery, account, orders, messages. */
@Config(shadows = UserTest.Geo.class)
public class UserTest extends AppTest {

    /** The geocoder answers every address with the point (lat, lon), or finds nothing for NaN. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Registration resets these before it registers. registrationChecksInOrder sets lat to NaN
         * to make the lookup fail, then sets a point outside the served zone.
         */
        static double lat = 45.4642, lon = 9.19;

        /**
         * The name and the max count are ignored: every query gets the same one-element list, or
         * an empty list while lat is NaN.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            if (Double.isNaN(lat)) return Collections.emptyList();
            Address a = new Address(Locale.ITALY);
            a.setLatitude(lat);
            a.setLongitude(lon);
            return Collections.singletonList(a);
        }
    }

    /**
     * Expected texts come from the app's own label table, so they follow its wording; an unknown
     * code comes back unchanged.
     */
    static String lbl(String code) {
        return Utility.mem().getLbl(code);
    }

    /**
     * Pre-order, depth-first walk: v is checked before its children, and children in index order,
     * so matches come in layout order. For a view that is not a ViewGroup the loop condition is
     * false at once. Matches are appended to out, which is returned so that calls can be nested.
     */
    static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    /** The texts of list row pos, joined by "|". */
    static String row(ListView l, int pos) {
        StringBuilder sb = new StringBuilder();
        // getView gets no convertView, so each call builds a fresh row. Each TextView in it adds
        // its text and then '|', so the texts "a" and "b" give "a|b|".
        for (TextView t : all(l.getAdapter().getView(pos, null, l), TextView.class, new ArrayList<>())) sb.append(t.getText()).append('|');
        return sb.toString();
    }

    /** Types texts into the latest dialog's fields, in order, and presses its positive button. */
    static void fill(String... texts) {
        // Fields are matched by position in the tree: texts[0] goes to the first EditText. Fields
        // beyond the given texts are left unchanged.
        List<EditText> e = all(dialog().getWindow().getDecorView(), EditText.class, new ArrayList<>());
        for (int i = 0; i < texts.length; i++) e.get(i).setText(texts[i]);
        press(DialogAction.POSITIVE);
    }

    static void waitDialog(String text) {
        // Polls until the newest dialog Robolectric has recorded is showing and contains the text.
        // This is how tests wait for replies that come back from the service after a click.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && dialogText().contains(text);
        });
    }

    /**
     * Arguments alternate between a view id and its text; an odd count or a wrong type throws.
     */
    static void type(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    /**
     * Switches tabs through the activity's own method, then calls AppTest's frame() before the new
     * fragment is inspected.
     */
    static void tab(MainActivity ma, int id) {
        ma.cambiaFragment(id);
        frame();
    }

    /** Leaves the tab and comes back to it with the back button: its list is loaded again. */
    static ListView again(MainActivity ma) {
        // Going home and then back recreates the tab's fragment, so its list loads a second time.
        // Waiting for the adapter makes the count taken afterwards come from that reload.
        tab(ma, R.id.navigation_home);
        ma.onBackPressed();
        waitFor(() -> ma.findViewById(R.id.listMessaggi) != null && ((ListView) ma.findViewById(R.id.listMessaggi)).getAdapter() != null);
        return ma.findViewById(R.id.listMessaggi);
    }

    static RegistratiActivity registrati(MainActivity ma) {
        tab(ma, R.id.navigation_account);
        click(ma, R.id.bttRegistrati);
        return next(ma, RegistratiActivity.class);
    }

    /** Posts a form straight to the stand-in service, as a second device would. */
    static String post(String form) throws IOException {
        // Uses the same urlService the app uses. setDoOutput turns the request into a POST whose
        // body is the form, and reading the input stream returns the reply text.
        HttpURLConnection c = (HttpURLConnection) new URL(Utility.mem().urlService).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void login() throws Exception {
        MainActivity ma = home();
        // With the recorded topics emptied first, the contains checks below see only subscriptions
        // made during this test.
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        AccediActivity aa = Robolectric.buildActivity(AccediActivity.class).setup().get();
        click(aa, R.id.bttAccedi);
        fill(EMAIL, "sbagliata");
        waitDialog("E-mail o password non corretti");
        // A wrong password must leave no user stored.
        assertNull(Utility.mem().getUserLogged(ma));
        tab(ma, R.id.navigation_account);
        click(ma, R.id.bttAccedi);
        fill(EMAIL, PASSWORD);
        waitDialog(lbl("ACCESSOOK"));
        User u = Utility.mem().getUserLogged(ma);
        assertEquals("Mario Rossi", u.nome);
        assertFalse(u.token.isEmpty());
        // After a successful login the user's topic citypizza_1_1 must be subscribed.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("citypizza_1_1"));

        // another account logs in after a restart (no user cached): the first one's topic goes
        String mail = "ugo" + System.nanoTime() + "@example.com";
        post("action=registerUser&name=Ugo&surname=Neri&pwd=p&phone=1&address=Via+Po+1&email=" + mail);
        // Nulling the private cached user u by reflection imitates a restart. doLogin must then
        // drop the first account's topic without a cached user to read it from.
        Field cached = Utility.class.getDeclaredField("u");
        cached.setAccessible(true);
        cached.set(Utility.mem(), null);
        new CityGram().doLogin(mail, "p", ma, false);
        // Until the reply arrives, getUserLogged still returns the first user, so the wait is on
        // the email changing.
        waitFor(() -> Utility.mem().getUserLogged(ma).email.equals(mail));
        assertEquals("Ugo Neri", Utility.mem().getUserLogged(ma).nome);
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("citypizza_1_1"));
    }

    @Test
    public void registration() {
        MainActivity ma = home();
        RegistratiActivity ra = registrati(ma);
        String mail = "anna" + System.nanoTime() + "@example.com";
        type(ra, R.id.edtNome, "Anna", R.id.edtCognome, "Bianchi", R.id.edtEmail, mail, R.id.edtAddress, "Via Dante 1",
                R.id.edtPhone, "3330000000", R.id.edtPassword, "segreta", R.id.edtConfPassword, "segreta");
        ((CheckBox) ra.findViewById(R.id.chbPrivacy)).setChecked(true);
        click(ra, R.id.bttSeleCitta);
        CittaActivity ca = next(ra, CittaActivity.class);
        ListView l = ca.findViewById(R.id.listCitta);
        // Row 1 of the city list is Sesto San Giovanni. Its text carries the 1.5 surcharge,
        // formatted by Utility.getPriceFormat.
        View sesto = l.getAdapter().getView(1, null, l);
        assertEquals("Sesto San Giovanni (+" + Utility.getPriceFormat(1.5) + ")", ((TextView) sesto).getText().toString());
        sesto.performClick();
        click(ca, R.id.bttCompletato);
        assertTrue(ca.isFinishing());
        // Geo is reset here, because an earlier test in the same run may have left NaN or another
        // point in it.
        Geo.lat = 45.4642;
        Geo.lon = 9.19;
        click(ra, R.id.bttDoRegistrati);
        waitDialog(lbl("LOGINOK"));
        // Confirming the success dialog must close the registration screen.
        press(DialogAction.POSITIVE);
        assertTrue(ra.isFinishing());
        click(ma, R.id.bttAccedi);
        fill(mail, "segreta");
        waitDialog(lbl("ACCESSOOK"));
        User u = Utility.mem().getUserLogged(ma);
        // The stored user must hold every registered field, including the city chosen in the
        // picker.
        assertEquals("Anna Bianchi|3330000000|Via Dante 1|Sesto San Giovanni", u.nome + "|" + u.phone + "|" + u.address + "|" + u.puntoConsegna.nome);
    }

    @Test
    public void privacyPage() {
        RegistratiActivity ra = registrati(home());
        click(ra, R.id.bttLeggiPrivacy);
        UrlExternalActivity ua = next(ra, UrlExternalActivity.class);
        assertEquals("http://127.0.0.1/privacy.html", shadowOf((WebView) ua.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void passwordRecovery() {
        MainActivity ma = home();
        tab(ma, R.id.navigation_account);
        click(ma, R.id.bttPasswordDimenticata);
        // The address is typed with spaces around it; recovery succeeds only if they are trimmed.
        fill(" " + EMAIL + " ");
        waitDialog(lbl("TITLERECPWDOK"));
        // The same recovery dialog, opened from the login screen, must answer an unknown address
        // with NOPWDREC.
        AccediActivity aa = Robolectric.buildActivity(AccediActivity.class).setup().get();
        click(aa, R.id.bttPasswordDimenticata);
        assertTrue(dialogText().contains(lbl("RECPWDTITLE")));
        fill("nessuno@example.com");
        waitDialog(lbl("NOPWDREC"));
    }

    @Test
    public void account() {
        MainActivity ma = homeLoggedIn();
        tab(ma, R.id.navigation_account);
        assertEquals("Mario Rossi", text(ma, R.id.txtTitle));
        ListView l = ma.findViewById(R.id.listUserDetail);
        String rows = "";
        for (int i = 0; i < l.getCount(); i++) rows += row(l, i);
        // The detail rows are joined in order: email, phone, address, city.
        assertEquals(EMAIL + "|3331234567|Via Torino 20, Milano|Milano|", rows);
        click(ma, R.id.bttEsci);
        assertTrue(dialogText().contains(lbl("CONFERMALOGOUT")));
        press(DialogAction.POSITIVE);
        assertNull(Utility.mem().getUserLogged(ma));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("citypizza_1_1"));
        // Logging out also clears the user's topic and moves the bottom bar back to the home tab.
        assertEquals(R.id.navigation_home, ((BottomNavigationView) ma.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void orders() throws Exception {
        MainActivity ma = home();
        String mail = "ugo" + System.nanoTime() + "@example.com";
        post("action=registerUser&name=Ugo&surname=Neri&pwd=p&phone=1&address=Via+Po+1&email=" + mail);
        new CityGram().doLogin(mail, "p", ma, false);
        waitFor(() -> Utility.mem().getUserLogged(ma) != null);
        // Two orders are posted as if from a second device. The first uses payment type 2 with two
        // of dish 1; the second uses type 1 (PayPal) with one of dish 7. The second reply is a
        // JSON array whose first object holds the new order's id.
        String order = "action=inviaOrdine&IDPuntoConsegna=2&Indirizzo=Via+Po+1&token=" + Utility.mem().getUserLogged(ma).token;
        post(order + "&IDTipoPagamento=2&Pietanze=[{IDPietanza:1,Quantita:2}]");
        String payPal = new JSONArray(post(order + "&IDTipoPagamento=1&Pietanze=[{IDPietanza:7,Quantita:1}]")).getJSONObject(0).getString("IDOrdine");
        tab(ma, R.id.navigation_ordini);
        // Opening the orders tab while a PayPal order of 4.5 is unpaid must raise a dialog naming
        // that amount.
        waitDialog("Il tuo ordine di " + Utility.getPriceFormat(4.5) + " risulta non pagato");
        ListView l = ma.findViewById(R.id.listMessaggi);
        assertEquals(2, l.getCount());
        // The order posted last comes first: row 0 is the unpaid PayPal order, row 1 is the cash
        // order.
        assertTrue(row(l, 0), row(l, 0).endsWith("|Via Po 1|Ordine ricevuto - NON PAGATO|"));
        assertTrue(row(l, 1), row(l, 1).endsWith("|Via Po 1|Ordine ricevuto - Paga alla consegna|"));
        press(DialogAction.POSITIVE);
        // Confirming the dialog must start a view of the PayPal form for exactly that order id.
        assertEquals(Utility.mem().baseURL + "admin/formPayPal.php?IDLocation=1&IDOrdine=" + payPal, shadowOf(ma).getNextStartedActivity().getDataString());
        shadowOf(l).performItemClick(1);
        DettaglioOrdineActivity d = next(ma, DettaglioOrdineActivity.class);
        assertTrue(text(d, R.id.txtDataOra), text(d, R.id.txtDataOra).matches(lbl("ORDINEDEL") + ": \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        assertEquals("Consegna a: Via Po 1", text(d, R.id.txtAddress));
        assertEquals(lbl("PAGECONSEGNA") + ": Contanti alla consegna", text(d, R.id.txtPagamento));
        // The total is 13.5, which is 1.5 above the 12 shown on the dish row.
        assertEquals(Utility.getPriceFormat(13.5), text(d, R.id.txtTotalprice));
        ListView dishes = d.findViewById(R.id.listContenutoOrdine);
        assertEquals("2x Margherita|" + Utility.getPriceFormat(12) + "|", row(dishes, 0));
        // Returning to the tab must still list two orders, not a doubled list.
        assertEquals(2, again(ma).getCount());
    }

    @Test
    public void messages() {
        MainActivity ma = homeLoggedIn();
        tab(ma, R.id.navigation_messaggi);
        ListView l = ma.findViewById(R.id.listMessaggi);
        waitFor(() -> l.getAdapter() != null);
        // The logged-in user has four messages, and the payment message comes first.
        assertEquals(4, l.getCount());
        assertEquals("06-06-2025 21:05|Pagamento in verifica|Stiamo controllando il pagamento PayPal.|", row(l, 0));
        assertTrue(row(l, 1).contains("|Nuova offerta|") && row(l, 2).contains("|Ordine consegnato|") && row(l, 3).contains("|Benvenuti!|"));
        assertEquals(4, again(ma).getCount());
    }

    @Test
    public void signedOutAreasAskToLogIn() {
        MainActivity ma = home();
        // Both the orders and the messages tab, when no one is logged in, ask to log in.
        // Confirming must land on the account tab, where the login button exists.
        for (int area : new int[] {R.id.navigation_ordini, R.id.navigation_messaggi}) {
            tab(ma, area);
            assertTrue(dialogText().contains(lbl("ACCEDIOENTRA")));
            press(DialogAction.POSITIVE);
            waitFor(() -> ma.findViewById(R.id.bttAccedi) != null);
            assertEquals(R.id.navigation_account, ((BottomNavigationView) ma.findViewById(R.id.nav_view)).getSelectedItemId());
        }
    }

    // Rule: registration checks come in their order, each with its own label; then the address lookup and zone check.
    @Test
    public void registrationChecksInOrder() throws Exception {
        RegistratiActivity ra = registrati(home());
        String mail = "luca" + System.nanoTime() + "@example.com";
        type(ra, R.id.edtNome, "  ", R.id.edtCognome, "Verdi", R.id.edtEmail, "luca", R.id.edtAddress, "Via Monza 300",
                R.id.edtPhone, "333", R.id.edtPassword, "a1", R.id.edtConfPassword, "b2");
        // The form starts with every problem at once: a blank name, no delivery point, privacy
        // unchecked, passwords a1 and b2, and an email with no domain. Click i must show
        // errors[i], and fixes[i] clears only that problem, so the next click must reach the next
        // check.
        String[] errors = {"ERRFIELDVUOTI", "ERRPUNTOCONSEGNA", "ERRPRIVACY", "ERRPWDNONCOINCIDE", "ERRMAILNONVALIDA"};
        Runnable[] fixes = {
            () -> type(ra, R.id.edtNome, "Luca"),
            () -> Utility.mem().crtPuntoConsegna = Utility.mem().punticonsegna.get(0),
            () -> ((CheckBox) ra.findViewById(R.id.chbPrivacy)).setChecked(true),
            () -> type(ra, R.id.edtConfPassword, "a1"),
            () -> type(ra, R.id.edtEmail, mail)};
        for (int i = 0; i < errors.length; i++) {
            click(ra, R.id.bttDoRegistrati);
            assertTrue(errors[i], dialogText().contains(lbl(errors[i])));
            fixes[i].run();
        }
        // With the geocoder finding nothing, the address lookup must fail with
        // POSIZIONENONTROVATA.
        Geo.lat = Double.NaN;
        click(ra, R.id.bttDoRegistrati);
        assertTrue(dialogText().contains(lbl("POSIZIONENONTROVATA")));
        // A non-null window token means the dialog is attached to the registration activity's
        // window.
        assertNotNull("shown over the registration screen", dialog().getWindow().getAttributes().token);
        // This point lies outside the served zone. After the user declines, no account may exist,
        // so a direct login for the email must be answered KO.
        Geo.lat = 45.60;
        Geo.lon = 9.30;
        click(ra, R.id.bttDoRegistrati);
        waitDialog(lbl("ZONANONSERVITA"));
        press(DialogAction.NEGATIVE);
        assertTrue(post("action=loginUser&pwd=a1&username=" + mail).contains("\"KO\""));

        // a zone check answered with no list gives the button back
        int logged = ShadowLog.getLogsForTag("ERRORE JsonARRAY").size();
        Utility.mem().urlService = Utility.mem().baseURL + "admin/app_images/logo.png";
        click(ra, R.id.bttDoRegistrati);
        waitFor(() -> ShadowLog.getLogsForTag("ERRORE JsonARRAY").size() > logged);
        // After the parse error is logged, the register button must be enabled again.
        assertTrue(ra.findViewById(R.id.bttDoRegistrati).isEnabled());
    }

    // Rule: the order badge is the status text plus the payment suffix; a cancelled order is never PAGATO.
    @Test
    public void orderBadges() {
        // Columns: status, payment type id, pagato, pagatoStatus, expected badge. PayPal unpaid
        // with IN VERIFICA gives "In Verifica..."; with an empty pagatoStatus it gives NON PAGATO.
        // Type 2 gives "Paga alla consegna", status 4 shows no suffix, and status 5 shows NON
        // PAGATO even with pagato 1.
        String[][] cases = {
            {"1", "1", "0", "IN VERIFICA", "Ordine ricevuto - In Verifica..."},
            {"1", "1", "0", "", "Ordine ricevuto - NON PAGATO"},
            {"2", "2", "0", "", "In lavorazione - Paga alla consegna"},
            {"3", "1", "1", "", "In arrivo - PAGATO"},
            {"4", "3", "1", "", "Consegnato"},
            {"5", "1", "1", "", "Annullato - NON PAGATO"}};
        List<Ordine> list = new ArrayList<>();
        for (String[] c : cases) {
            Ordine o = new Ordine();
            o.status = c[0];
            o.payType = new TipoPagamento();
            o.payType.id = c[1];
            o.payType.nome = c[1].equals("1") ? "PayPal" : "Tipo " + c[1];
            o.pagato = c[2];
            o.pagatoStatus = c[3];
            list.add(o);
        }
        // The adapter is built directly over hand-made orders, so no service is involved.
        OrdiniAdapter a = new OrdiniAdapter(RuntimeEnvironment.getApplication(), list, 100, R.layout.ordini_list_layout);
        for (int i = 0; i < cases.length; i++) {
            View v = a.getView(i, null, null);
            assertEquals(cases[i][4], ((TextView) v.findViewById(R.id.txtStatus)).getText().toString());
        }
        // For this row, the address field shows the payment type's name.
        assertEquals("Tipo 3", ((TextView) a.getView(4, null, null).findViewById(R.id.txtAddress)).getText().toString());
    }

    // Rule: getLbl matches codes ignoring case and surrounding spaces; an unknown code is returned as is.
    @Test
    public void labelLookup() {
        Label l = new Label();
        l.code = " ErrPrivacy ";
        l.value = "Accetta la privacy";
        // The label goes into the shared table with mixed case and padding, so the lookup must
        // trim and ignore case to find it.
        Utility.mem().labels.add(l);
        assertEquals("Accetta la privacy", lbl("errprivacy  "));
        assertEquals("Nessun codice", lbl("Nessun codice"));
    }
}
