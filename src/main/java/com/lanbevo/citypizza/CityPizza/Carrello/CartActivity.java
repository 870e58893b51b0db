/*
 * Shows the cart held in the shared order from Utility.mem(). From here the user can remove
 * dishes, apply a discount coupon fetched from the server, change the delivery time and move on to
 * the final step. Every refresh goes through rinfrescaTutto, which rebuilds the list via loadCart,
 * the delivery line and the total, then overlays a warning when the minimum dish count or amount
 * is not met. A coupon code is posted with the user token, and fillCoupon stores a valid coupon on
 * the order before reloading the list. The proceed button repeats the minimum checks in
 * checkMinimi and routes either to login or to LastStepCartActivity.
 */
package com.lanbevo.citypizza.CityPizza.Carrello;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Core.CityGram;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.CouponItem;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.Orario.OrarioActivity;
import com.lanbevo.citypizza.CityPizza.R;
import com.lanbevo.citypizza.CityPizza.Utente.AccediActivity;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {

    /**
     * After loadCart this points at the order's own dish list, not a copy, so rows added or
     * removed here also change Utility.mem().ordine.pietanze.
     */
    public List<Pietanza> itemsCart = new ArrayList<Pietanza>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // INIT FONT
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // setContentView runs after ViewPump.init, so the layout inflated here already goes
        // through the font interceptor.
        setContentView(R.layout.activity_cart);
        // getSupportActionBar assumes the theme provides an action bar; texts come from
        // Utility.mem().getLbl by label key.
        getSupportActionBar().setTitle(Utility.mem().getLbl("ILTUOORDINE"));


        // initView only wires listeners, labels and colors; list, totals and warnings are filled
        // in onResume, so they also refresh on return from OrarioActivity or the login screen.
        initView();


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept inflation for this activity; without
        // it the font configured in onCreate is not applied.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared riavvolgi flag is set the activity asks to finish; finish() does not
        // return, so the refresh below still runs once.
        if (Utility.mem().riavvolgi) {
            finish();
        }
        rinfrescaTutto();

    }

    /**
     * Rebuilds the whole screen from the shared order; it runs on every resume and after a dish is
     * removed.
     */
    private void rinfrescaTutto() {
        loadCart();
        costruisciOrario();
        refreshTotalPrice();

        ((TextView) findViewById(R.id.txtAttesa)).setText(Utility.mem().testoAttesa);

        TextView txtOrario = findViewById(R.id.txtInfoOrario);
        txtOrario.setText(Utility.mem().dataoraservizio);
        // The background goes back to the tab bar color on each refresh, so a warning color set
        // earlier is cleared once the minimums are met.
        txtOrario.setBackgroundColor(Color.parseColor(Utility.mem().ColorTabBar));

        // Dish count is checked before amount, so at most one warning shows. For example,
        // NumMinPietanze 2 with one food dish shows the dish message with [NUM] replaced by 2,
        // whatever the total.
        if (Utility.mem().NumMinPietanze > Utility.mem().ordine.getNumFoodPietanze()) {
            txtOrario.setText(Utility.mem().getLbl("AGGIUNGIALMENOPIETANZE").replace("[NUM]", "" + Utility.mem().NumMinPietanze));
            txtOrario.setBackgroundColor(getResources().getColor(R.color.warning));
        } else if ( Utility.mem().ImportoMinimo > Utility.mem().ordine.calcolaPrice(true)) {
            // [NUM] is filled with the formatted ImportoMinimo; calcolaPrice(true) is the same
            // value shown as the total by refreshTotalPrice.
            txtOrario.setText(Utility.mem().getLbl("AGGIUNGIALMENOIMPORTO").replace("[NUM]", "" + Utility.getPriceFormat(Utility.mem().ImportoMinimo)));
            txtOrario.setBackgroundColor(getResources().getColor(R.color.warning));
        }


    }

    private void refreshTotalPrice() {
        ((TextView) findViewById(R.id.txtPriceTotal)).setText(Utility.getPriceFormat(Utility.mem().ordine.calcolaPrice(true)));

    }


    private void loadCart() {
        try {
            ListView itemsList = findViewById(R.id.listCartItems);


            // Same list object as the order, so the coupon row added below ends up inside
            // ordine.pietanze.
            itemsCart = Utility.mem().ordine.pietanze;


            Button bttNext = findViewById(R.id.bttProcedi);
            // An empty cart hides the proceed button; INVISIBLE keeps its space in the layout.
            if (itemsCart.size() == 0) {
                bttNext.setVisibility(View.INVISIBLE);
            } else {
                bttNext.setVisibility(View.VISIBLE);
            }

            // The earlier coupon row is removed first, so repeated calls, such as one on each
            // resume, don't stack coupon rows.
            if (Utility.mem().ordine.coupon != null) {
                // Elimino il vecchio coupon
                clearOldCoupons();

                Pietanza couponRow = new Pietanza();
                // The coupon becomes a row with a negative price and quantity 1; for example, a
                // discount of 3.50 gives a row priced -3.50. The "C" marker is how
                // clearOldCoupons, the click listener and CartAdapter recognise it.
                couponRow.price = -Utility.mem().ordine.coupon.calcolaSconto();
                couponRow.quantita = 1;
                couponRow.feb = "C";
                couponRow.value = (Utility.mem().ordine.coupon.icon + " " + Utility.mem().ordine.coupon.code);
                itemsCart.add(couponRow);

            }

            refreshTotalPrice();
            // The adapter gets the same list, so ListView positions match indexes in
            // ordine.pietanze, which the click listener relies on.
            CartAdapter adapter = new CartAdapter(CartActivity.this, itemsCart, 100, R.layout.cartitem_list_layout, false);
            itemsList.setAdapter(adapter);
            itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Propongo la rimozione dell'elemento cliccato, se non è il coupon
                    Log.i("GINGU", "CLICCATOOO");
                    // The coupon row, marked "C", can't be removed by tapping; only dish rows open
                    // the removal dialog.
                    Pietanza pie = Utility.mem().ordine.pietanze.get(position);
                    if (pie.feb == null || !pie.feb.equals("C")) showDialogToRemove(position);

                }
            });

        } catch (Exception ex) {
            // Any exception while building the list is only logged, and the screen keeps its
            // previous content.
            Log.i("ERRORE JsonARRAY", ex.getMessage());
        }


    }

    /**
     * Removes only the first row marked "C" and stops, which is enough while loadCart keeps a
     * single coupon row; "C".equals also tolerates a null feb.
     */
    private void clearOldCoupons() {
        for (int i = 0; i < itemsCart.size(); i++) {
            if ("C".equals(itemsCart.get(i).feb)) {
                itemsCart.remove(i);
                return;
            }
        }
    }

    private void showDialogToRemove(final int pos) {
        new MaterialStyledDialog.Builder(this)
                .setDescription(Utility.mem().getLbl("DESCRRIMUOVICART"))
                .setTitle(Utility.mem().getLbl("RIMUOVITOPICTITLE"))
                .setStyle(Style.HEADER_WITH_TITLE)
                .setIcon(R.drawable.warningb)
                .setHeaderColor(R.color.warning)
                .withDarkerOverlay(true)
                .setPositiveText("RIMUOVI DAL CARRELLO")
                .setNeutralText("ANNULLA")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Removes the index captured when the dialog opened. Removing any dish
                        // also drops the coupon row and the coupon itself, so a discount must be
                        // applied again against the new total.
                        Utility.mem().ordine.pietanze.remove(pos);
                        clearOldCoupons();
                        Utility.mem().ordine.coupon = null;

                        // Rebuilds the list, total and warnings from the changed order.
                        rinfrescaTutto();
                    }
                })

                .show();


    }

    private void costruisciOrario() {
        TextView txtConsegna = findViewById(R.id.txtConsegna);
        // With no chosen time the line shows the "as soon as possible" label; checkMinimi still
        // forces a choice before the user can proceed.
        if (Utility.mem().ordine.orario != null) {
            txtConsegna.setText("Consegna " + Utility.mem().ordine.orario.value);
        } else {
            txtConsegna.setText(Utility.mem().getLbl("CONSEGNAAPPENAPOSSIBILE"));
        }
    }

    private void initView() {
        customizzami();

        final Button bttCambiaOrario = findViewById(R.id.bttCambiaOra);
        bttCambiaOrario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentCart = new Intent(getApplicationContext(), OrarioActivity.class);
                startActivity(intentCart);
            }
        });

        Button bttNext = findViewById(R.id.bttProcedi);
        bttNext.setText(Utility.mem().getLbl("VAIALLOSTEPFINALE"));
        bttNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkMinimi returns true when something is missing; it has then already shown
                // the error or opened the time picker, so the click stops here.
                if (checkMinimi()) return;

                // With no logged user the login screen opens instead of the last step.
                if(new Utility().getUserLogged(getApplicationContext()) == null){
                    // Vado alla schermata di login
                    Intent intentLogin = new Intent(getApplicationContext(), AccediActivity.class);
                    startActivity(intentLogin);
                }else{
                    Intent intentLastStepCart = new Intent(getApplicationContext(), LastStepCartActivity.class);
                    startActivity(intentLastStepCart);

                }
            }
        });
        bttCambiaOrario.setText(Utility.mem().getLbl("CAMBIA"));

        ((TextView) findViewById(R.id.txtTotali)).setText(Utility.mem().getLbl("TOTDAPAGARE"));


        Button bttAddCoupon = findViewById(R.id.bttAddCoupon);

        // Coupon entry is offered only when the COUPONSCONTO module is enabled; otherwise the
        // button is hidden but keeps its place.
        if (CityGram.getModulo("COUPONSCONTO")) {

            bttAddCoupon.setText(Utility.mem().getLbl("HAICODICESCONTO"));
            bttAddCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputCoupon();
                }
            });
        } else bttAddCoupon.setVisibility(View.INVISIBLE);

    }


    private void showRequireLogin() {
        Utility.showLoginDialog(this, false);
    }

    private void showInputCoupon() {
        // Requires a logged user with a non-empty token; otherwise the login dialog is shown and
        // no code is asked for.
        if ( !(Utility.mem().getUserLogged(this) != null && !"".equals(Utility.mem().getUserLogged(this).token)) )
        {showRequireLogin(); return;}


        // The EditText is wrapped in a vertical layout that is passed to the dialog as its custom
        // view, with padding 20, 10, 20, 10.
        final LinearLayout layout = new LinearLayout(this);

        layout.setOrientation(LinearLayout.VERTICAL);


        final EditText edt = new EditText(this);
        edt.setHint(Utility.mem().getLbl("INSERISCICODICE") + "...");
        layout.addView(edt);

        new MaterialStyledDialog.Builder(this)
                .setTitle(Utility.mem().getLbl("ADDCOUPONTITLE"))
                .setDescription(Utility.mem().getLbl("ADDCOUPONDESCR"))
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColorInt(Color.parseColor(Utility.mem().ColorBgBtn))
                .setCustomView(layout, 20, 10, 20, 10)
                .setPositiveText(Utility.mem().getLbl("APPLICA"))
                .setNegativeText(Utility.mem().getLbl("ANNULLA"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The text is read only when the apply button is pressed; an empty code is
                        // still sent to the server.
                        tryToApplyCoupon(edt.getText().toString());
                    }
                })
                .show();

    }

    private void tryToApplyCoupon(final String code) {

        // Without connectivity a message is shown and no request is made.
        if (! Utility.hasConnectivity(Utility.mem().ma, true)) {

            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
            return;
        }

        // The client is created with no SSL override, using ports 80 for HTTP and 443 for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // TOKEN stays empty when no user is logged, and the request is still sent with an empty
        // token field.
        String TOKEN = "";
        if (Utility.mem().getUserLogged(this) != null) {
            TOKEN = Utility.mem().getUserLogged(this).token;
        }


        RequestParams rp = new RequestParams();
        rp.add("Codice", code);
        rp.add("token", TOKEN);

        Log.i("Codice", code);

        Log.i("url", Utility.mem().urlService + "?action=getCoupon" + "&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang);

        // Code and token go as POST form fields, while action, location and language go in the
        // query string. On success fillCoupon handles the body; a failure is only logged, with no
        // message to the user.
        client.post(Utility.mem().urlService + "?action=getCoupon" + "&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang, rp, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.i("COUPON", res);
                fillCoupon(res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                Log.i("GINGU", "ERROR");
            }


        });

    }

    /**
     * The server answers either with an object holding "error" or with an array of coupons. The
     * first try detects the error shape, and the second parses the array.
     */
    private void fillCoupon(String data) {
        try {
            // Verifico che non ci siano errori nella risposta dal server
            JSONObject jsonObj = new JSONObject(data);
            // Controllo che il risultato sia un codice di errore.
            String value = jsonObj.getString("error");
            // getString throws when the body is not an object or has no "error" key, and that
            // exception leads on to the coupon parsing below. When the key exists, the code is
            // reported as not valid.
            if (value != null) {
                Log.i("GINGU", "E' un errore");
                Utility.mem().showError(Utility.mem().getLbl("NONVALIDO"), this);
                return;
            }

        } catch (Exception eq) {
            // Continuo l'esecuzione perchè è un risultato positivo.
            Log.i("GINGU", "Non è un errore");
        }

        try {
            Log.i("GINGU", "QUI COUNPON1");
            // A body that can't be read as an array ends the method with only a log. Inside the
            // loop, a bad element is logged and skipped.
            JSONArray jsonArr = new JSONArray(data);

            Log.i("GINGU", "QUI COUNPON2");

            for (int i = 0; i < jsonArr.length(); i++) {
                Log.i("GINGU", "QUI COUNPON3");

                try {
                    CouponItem coupon = new CouponItem();
                    coupon.loadData(jsonArr, i);


                    // Controllo l'importo minimo
                    if (coupon.minValue > Utility.mem().ordine.calcolaPrice(true)) {
                        // The minimum is compared with the current cart total. For example,
                        // minValue 20 with a total of 15 shows the message with [MINVALUE] set to
                        // 20 and returns without applying the coupon.
                        Utility.mem().showError(Utility.mem().getLbl("CODICEVALIDOMAIMPORTONONSUFFICIENTE").replace("[MINVALUE]", "" + coupon.minValue), this);

                        return;
                    }


                    // Ho controllato e il coupon è valido. Lo applico
                    Utility.mem().ordine.coupon = coupon;
                    // Storing the coupon on the order and reloading the list adds its negative
                    // row. With several valid elements, each later one overwrites the earlier
                    // coupon.
                    loadCart();

                } catch (Exception e) {
                    Log.i("CITYPIZZA", "Error parse data" + e.getMessage() + "  " + e.getStackTrace());
                }
            }
        } catch (Exception ex) {
            Log.i("ERRORE JsonARRAY", ex.getMessage());
        }
    }

    /**
     * Returns true when the user can't proceed yet. The checks run in order (minimum dish count,
     * minimum amount, then chosen time), and only the first failing one acts.
     */
    private boolean checkMinimi() {
        boolean uscita = false;
        if (Utility.mem().NumMinPietanze > Utility.mem().ordine.getNumFoodPietanze()) {
            Utility.mem().showError(Utility.mem().getLbl("AGGIUNGIALMENOPIETANZE").replace("[NUM]", "" + Utility.mem().NumMinPietanze), this);
            uscita = true;

        } else if (Utility.mem().ImportoMinimo > Utility.mem().ordine.calcolaPrice(true)) {
            Utility.mem().showError(Utility.mem().getLbl("AGGIUNGIALMENOIMPORTO").replace("[NUM]", "" + Utility.getPriceFormat(Utility.mem().ImportoMinimo)), this);
            uscita = true;

        } else if (Utility.mem().ordine.orario == null) {
            // Faccio scegliere la data
            Button btt = findViewById(R.id.bttCambiaOra);
            // performClick runs the change-time listener, which opens OrarioActivity so the user
            // picks a time.
            btt.performClick();
            uscita = true;
        }

        return uscita;
    }


    /**
     * Colors come from the shared settings as strings; Color.parseColor throws on a malformed
     * value.
     */
    private void customizzami() {

        //UPDATE THE STATUSBAR COLOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
            // needed for the window to draw that color.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }

        // SET ACTIONBAR COLOR
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));


        TextView txtOrario = findViewById(R.id.txtInfoOrario);
        txtOrario.setBackgroundColor(Color.parseColor(Utility.mem().ColorTabBar));
        txtOrario.setTextColor(Color.parseColor(Utility.mem().ColorBg));

        ((Button) findViewById(R.id.bttCambiaOra)).setTextColor(Color.parseColor(Utility.mem().ColorBgBtn));
        ((Button) findViewById(R.id.bttProcedi)).setTextColor(Color.parseColor(Utility.mem().ColorBg));
        ((Button) findViewById(R.id.bttProcedi)).getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        ((TextView) findViewById(R.id.txtTotali)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView) findViewById(R.id.txtConsegna)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView) findViewById(R.id.txtAttesa)).setTextColor(Color.parseColor(Utility.mem().ColorText));

    }
}
