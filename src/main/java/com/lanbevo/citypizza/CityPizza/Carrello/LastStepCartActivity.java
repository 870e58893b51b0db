/*
 * Collects the last checkout details for the shared order in Utility.mem().ordine: delivery
 * address, delivery point, payment type and notes. onCreate builds the views, fetches the enabled
 * payment types, and may start a geofence lookup that geocodes the address and asks the service
 * for the matching zone. refreshTotalPrice runs on resume, after each geofence answer and after
 * every payment choice in TipoPagamentoAdapter. It re-syncs the delivery point, recomputes the
 * total and shows or hides the delivery fields. While calculatingGeofence is true, doOrdine will
 * not submit. isRiparti makes onResume close the screen after the PayPal page.
 */
package com.lanbevo.citypizza.CityPizza.Carrello;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Citta.CittaActivity;
import com.lanbevo.citypizza.CityPizza.Core.CityGram;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Ordine;
import com.lanbevo.citypizza.CityPizza.Model.TipoPagamento;
import com.lanbevo.citypizza.CityPizza.Model.Zona;
import com.lanbevo.citypizza.CityPizza.R;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The public tipiPagamento list is the same List instance handed to TipoPagamentoAdapter, so the
 * adapter's positions index into it.
 */
public class LastStepCartActivity extends AppCompatActivity {
    public List<TipoPagamento> tipiPagamento = new ArrayList<>();
    public Boolean isRiparti = false;
    /**
     * True while a geofence lookup is pending or the address is being edited; doOrdine refuses to
     * submit until it is cleared.
     */
    private Boolean calculatingGeofence =false;
    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Calligraphy interceptor is registered before setContentView so the layout inflation
        // below picks up the default font through the ViewPump wrapper installed in
        // attachBaseContext.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
        .build());
        setContentView(R.layout.activity_last_step_cart);
        this.getSupportActionBar().setTitle(Utility.mem().locationName);

        // When the order has no delivery point yet but the logged user has a saved one, the
        // matching entry in punticonsegna is made current. The match is by id, and if several
        // share an id the last one wins. refreshCitta later copies crtPuntoConsegna into the
        // order.
        if (Utility.mem().ordine.puntoConsegna==null&&Utility.mem().getUserLogged(this).puntoConsegna!=null){

            for (int i=0;i<Utility.mem().punticonsegna.size();i++){
                if (Utility.mem().punticonsegna.get(i).id.equals(Utility.mem().getUserLogged(this).puntoConsegna.id)){
                    Utility.mem().crtPuntoConsegna=Utility.mem().punticonsegna.get(i);
                }
            }
        }

        initView();
        loadData();

        //geofence
        //nascondo bottone selezione citta
        if ((Utility.mem().punticonsegna!=null&&Utility.mem().punticonsegna.size()>1) ||  CityGram.getModulo("GEOFENCE")) {
            //bottone cambio città
            Button bttSelCitta = findViewById(R.id.bttSelCitta);
            bttSelCitta.setVisibility(View.VISIBLE);
            bttSelCitta.setTextColor(Color.parseColor(Utility.mem().ColorBg));
            bttSelCitta.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);
            bttSelCitta.setText(Utility.mem().getLbl("SELEZIONACITTA"));
            bttSelCitta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getApplicationContext(), CittaActivity.class);
                    // CittaActivity receives "CART" under the EXTRA_MESSAGE key to tell it where
                    // it was opened from.
                    intent.putExtra(AlarmClock.EXTRA_MESSAGE, "CART");
                    startActivity(intent);
                }
            });

        }
        else{
            Log.i("GINGU","SETTO INVISIBILE");
            Button bttSelCitta = findViewById(R.id.bttSelCitta);
            bttSelCitta.setVisibility(View.INVISIBLE);
        }
        // Runs a lookup for the prefilled address; onResume also calls startCheckGeofence, so the
        // first launch starts it from both places.
        startCheckGeofence();


    }
    //geoFence
    private void startCheckGeofence(){
        // With the geofence module off this method does nothing and calculatingGeofence keeps its
        // value.
        if (CityGram.getModulo("GEOFENCE")) {
            // Set before geocoding so a tap on the proceed button in the meantime is held back by
            // doOrdine.
            calculatingGeofence=true;
            EditText edtAddress = findViewById(R.id.edtAddress);
            String address = edtAddress.getText().toString();
            //se ho selezione la zona la prendo
            if (Utility.mem().crtPuntoConsegna != null)
                address += " " + Utility.mem().crtPuntoConsegna.nome;

            Log.i("GINGU", address);
            // The query is the typed address, the current delivery point's name if any, and the
            // country. For example, "Via Roma 1" with point "Centro" becomes "Via Roma 1 Centro,
            // Italy".
            address += ", Italy";
            LatLng lgLocation = CityGram.getLocationFromAddress(getApplicationContext(), address);
            if (lgLocation != null)
                checkGeofence(lgLocation);
            else {
                // If geocoding gives no position, the flag is cleared here so ordering is not
                // blocked forever. ordine.zona keeps whatever value it had.
                Utility.showMsg(this, Utility.mem().getLbl("POSIZIONENONTROVATA"));
                calculatingGeofence=false;
            }
        }
    }
    private void checkGeofence(LatLng latLng) {
        if (!Utility.mem().hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }
        // Only the Lat/Lon pair goes in the POST body; location and language travel in the query
        // string.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        final RequestParams params = new RequestParams();
        params.add("Lat", "" + latLng.latitude);
        params.add("Lon", "" + latLng.longitude);


        client.post(Utility.mem().urlService + "?action=checkGeofence&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang, params, new TextHttpResponseHandler() {



            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("GINGU", "RESULT:" + responseString + Utility.mem().urlService);
                try {
                    JSONArray jsonArr = new JSONArray(responseString);
                    // A non-empty array means the point lies in a zone, and only its first element
                    // is used. An empty array means no zone and sets zona to null, which doOrdine
                    // rejects for delivery payments.
                    if (jsonArr.length()>0){
                        Zona zona=new Zona();
                        zona.id=jsonArr.getJSONObject(0).getString("IDZona");
                        zona.nome=jsonArr.getJSONObject(0).getString("NomeZona");
                        // Extra arrives as text and is parsed, e.g. "1.50" becomes 1.5. A
                        // malformed value throws into the catch below and leaves the previous zona
                        // in place.
                        zona.extra=Double.parseDouble(jsonArr.getJSONObject(0).getString("Extra"));
                        Utility.mem().ordine.zona=zona;
                    }
                    else{
                        Utility.mem().ordine.zona=null;
                    }
                    refreshTotalPrice();
                } catch (Exception e) {
                    Log.i("ERRORE JsonARRAY", e.getMessage());
                }
                // Cleared whether or not parsing succeeded, so the proceed button becomes usable
                // again after any answer.
                calculatingGeofence=false;
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                Log.i("GINGU", "ERROR");
                // A failed request also clears the flag; zona stays unchanged.
                calculatingGeofence=false;
            }
        });

    }
    //fine geofence
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump and its
        // font interceptor.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        costruisciOrario();
        refreshTotalPrice();
        TextView txtAttesa=findViewById(R.id.txtAttesa);
        txtAttesa.setText(Utility.mem().testoAttesa);
        // isRiparti is set only by the PayPal dialog, so coming back from the browser closes this
        // screen. The flag is reset first so it fires once.
        if (isRiparti) {
            isRiparti = false;
            riparti();
        }
        startCheckGeofence();


    }

    /**
     * Copies the chosen delivery point into the order and labels the city button with its
     * surcharge. The zone's extra is shown when a zone is known, otherwise the point's own price.
     * For example, point "Centro" with prezzo 2.0 and no zone shows "Centro (+" and the formatted
     * 2.0 and ")". An empty or missing id leaves the order's point unchanged and shows the select
     * label.
     */
    public void refreshCitta(){
        if ((Utility.mem().punticonsegna!=null&&Utility.mem().punticonsegna.size()>1) || CityGram.getModulo("GEOFENCE")) {
            Button btt = findViewById(R.id.bttSelCitta);
            if (Utility.mem().crtPuntoConsegna != null && !Utility.mem().crtPuntoConsegna.id.equals("")) {
                Utility.mem().ordine.puntoConsegna=Utility.mem().crtPuntoConsegna;
                String nameCitta=Utility.mem().ordine.puntoConsegna.nome;
                if (Utility.mem().ordine.zona==null) {
                    if (Utility.mem().ordine.puntoConsegna.prezzo > 0) {
                        nameCitta += " (+" + Utility.getPriceFormat(Utility.mem().ordine.puntoConsegna.prezzo) + ")";
                    }
                }
                else {
                    if (Utility.mem().ordine.zona.extra>0){
                        nameCitta += " (+" + Utility.getPriceFormat(Utility.mem().ordine.zona.extra) + ")";
                    }
                }
                btt.setText(nameCitta);
            }
            else btt.setText(Utility.mem().getLbl("SELEZIONACITTA"));
        } else {
            Button bttSelCitta = findViewById(R.id.bttSelCitta);
            bttSelCitta.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * refreshCitta runs first so ordine.puntoConsegna is current before calcolaPrice(true)
     * computes the total.
     */
    public void refreshTotalPrice() {
        refreshCitta();
        TextView txtPriceTotal = findViewById(R.id.txtPriceTotal);
        double tot = Utility.mem().ordine.calcolaPrice(true);
        txtPriceTotal.setText(Utility.getPriceFormat(tot));

        // A chosen payment type whose Delivery flag is not "1" hides the address and city fields.
        // With no payment chosen they stay visible.
        if (Utility.mem().ordine.payType!=null && !Utility.mem().ordine.payType.Delivery.equals("1")){
            TextView txtConsegnaA= findViewById(R.id.txtConsegnaA);
            txtConsegnaA.setVisibility(View.INVISIBLE);

            EditText edtAddress = findViewById(R.id.edtAddress);
            edtAddress.setVisibility(View.INVISIBLE);

            Button bttSelCitta = findViewById(R.id.bttSelCitta);
            bttSelCitta.setVisibility(View.INVISIBLE);
        }
        else{
            TextView txtConsegnaA= findViewById(R.id.txtConsegnaA);
            txtConsegnaA.setVisibility(View.VISIBLE);

            EditText edtAddress = findViewById(R.id.edtAddress);
            edtAddress.setVisibility(View.VISIBLE);

            // This branch can only make the city button visible, never hide it. A single point
            // without geofence keeps the INVISIBLE state set in onCreate or refreshCitta.
            Button bttSelCitta = findViewById(R.id.bttSelCitta);
            if (Utility.mem().punticonsegna!=null && Utility.mem().punticonsegna.size()>1){
                bttSelCitta.setVisibility(View.VISIBLE);
            }
            else if (CityGram.getModulo("GEOFENCE"))
                bttSelCitta.setVisibility(View.VISIBLE);
        }
    }

    private void costruisciOrario() {
        TextView txtConsegna = findViewById(R.id.txtConsegna);
        // A null orario means no time slot was picked, so the "as soon as possible" label is shown
        // instead of a time.
        if (Utility.mem().ordine.orario==null)
            txtConsegna.setText(Utility.mem().getLbl("CONSEGNAAPPENAPOSSIBILE"));
        else txtConsegna.setText("Consegna "+Utility.mem().ordine.orario.value);
    }

    /**
     * Loaded once per activity instance from onCreate. On failure the error is only logged and the
     * payment list stays empty.
     */
    private void loadData() {

        if (!Utility.mem().hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        final RequestParams params = new RequestParams();


        client.post(Utility.mem().urlService+"?action=getAllTipiPagamento&IDLocation="+Utility.mem().location+"&IDLang="+Utility.mem().lang, params, new TextHttpResponseHandler() {



            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("GINGU","RESULT:"+responseString+Utility.mem().urlService);
                fillPagamenti(responseString);
                // Re-labels the city button once payment types exist, since onCreate's lookup may
                // already have set the delivery point.
                refreshCitta();
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                Log.i("GINGU","ERROR");
            }
        });

    }


    /**
     * Dismisses the progress dialog opened in doOrdine; dialog is assigned nowhere else in this class.
     * Reads ordine.payType, so it must run before the order is reset.
     */
    public void ordineFatto(final String idOrdine){
        //ORDINE FATTO
        dialog.dismiss();

        // The branch is chosen by the payment's display name, so only a type named exactly
        // "PayPal" goes through the browser flow.
        if (Utility.mem().ordine.payType.nome.equals("PayPal")){
            //metto come suggerimento che verrà aperta l'app per il pagamento
            new MaterialStyledDialog.Builder(this)
                    .setDescription(Utility.mem().getLbl("Verrai ora reindirizzato su PayPal per effettuare il pagamento..."))
                    .setTitle(Utility.mem().getLbl("Ci siamo quasi!"))
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.done)
                    .setHeaderColor(R.color.paypal)
                    .withDarkerOverlay(true)
                    .setCancelable(false)
                    .setPositiveText("Paga ora con PayPal")

                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Marks that onResume must close this screen when the user comes back
                            // from the browser page.
                            isRiparti = true;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.mem().baseURL+"admin/formPayPal.php?IDLocation="+Utility.mem().location+"&IDOrdine="+idOrdine));
                            startActivity(browserIntent);
                            //resetto l'ordine
                            Utility.mem().ordine =  new Ordine();
                        }
                    })
                    .show();
        }
        else {
            new MaterialStyledDialog.Builder(this)
                    .setDescription(Utility.mem().getLbl("DESCRORDINEOK"))
                    .setTitle(Utility.mem().getLbl("TITLEORDINEOK"))
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.drawable.done)
                    .setHeaderColor(R.color.pricecolor)
                    .withDarkerOverlay(true)
                    .setPositiveText(Utility.mem().getLbl("OK"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //resetto l'ordine
                            Utility.mem().ordine =  new Ordine();
                            // The order is replaced before riparti finishes the activity, so the
                            // next screen starts with an empty cart.
                            riparti();
                        }
                    })
                    .show();
        }
    }

    private void riparti() {
        // Sets the shared riavvolgi flag before finishing; what reads it lies outside this class.
        Utility.mem().riavvolgi=true;
        finish();
    }

    /**
     * Each array element is parsed on its own, so one bad entry is logged and skipped without
     * dropping the rest. Only entries with abilitato "1" are kept. Entries are appended to
     * tipiPagamento without clearing it first.
     */
    private void fillPagamenti(String json) {
        try {
            JSONArray jsonArr = new JSONArray(json);


            for (int i = 0; i < jsonArr.length(); i++) {

                try {
                    TipoPagamento singPag = new TipoPagamento();
                    singPag.loadData(jsonArr,i);
                    if (singPag.abilitato.equals("1"))
                        tipiPagamento.add(singPag);
                } catch (Exception e) {
                    Log.i("CITYPIZZA", "Error parse data" + e.getMessage() + "  " + e.getStackTrace());
                }
            }
            Log.i("GINUG","QUI ARRIVOOO");
            ListView lista = this.findViewById(R.id.listTipoPagamento);
            // The adapter gets this activity as its context because its row click casts the
            // context back to LastStepCartActivity.
            lista.setAdapter(new TipoPagamentoAdapter(this, tipiPagamento, 100,R.layout.tipopagamento_list_layout));
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Selection is handled by each row's own click listener in the adapter; this
                // listener only recomputes the total.
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    Log.i("GINGU","CLICCATOOO");
                    final TipoPagamento mTipoPag= tipiPagamento.get(position);
                    refreshTotalPrice();


                }
            });


        } catch (Exception e) {
            Log.i("ERRORE JsonARRAY", e.getMessage());
        }
    }

    private void initView(){
        TextView txtTitleAddress = findViewById(R.id.txtConsegnaA);
        txtTitleAddress.setText(Utility.mem().getLbl("CONSEGNAA"));


        EditText edtAddress = findViewById(R.id.edtAddress);
        // The address starts from the logged user's saved address; doOrdine writes the edited text
        // back to the user.
        edtAddress.setText(Utility.mem().getUserLogged(this).address);

        //PAGAMENTO
        TextView txtPag = findViewById(R.id.txtPag);
        txtPag.setText(Utility.mem().getLbl("PAGAMENTO"));

        //PROCEDI
        Button bttProcedi = findViewById(R.id.bttProcedi);
        bttProcedi.setText(Utility.mem().getLbl("PROCEDI"));
        bttProcedi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOrdine();

            }
        });
        edtAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus starts the lookup for the edited address. Gaining focus with
                // geofence on sets the flag, so an order cannot go out with a zone computed for
                // the old text.
                if(!hasFocus) {
                    // code to execute when EditText loses focus
                    startCheckGeofence();
                } else {
                    // code to execute when EditText gains focus
                    if (CityGram.getModulo("GEOFENCE"))
                        calculatingGeofence = true;
                }
            }
        });
        customizzami();
    }


    /**
     * Validation runs in order, and the first failing step returns. The steps are: a pending
     * geofence, a missing delivery point for a delivery payment, no payment, an empty address, and
     * a delivery payment outside any zone. Only then is the progress dialog shown and the order
     * sent.
     */
    private void doOrdine() {
        // Clearing the address focus fires its lost-focus branch, which starts the lookup. The
        // user must tap again once it finishes.
        if (calculatingGeofence) {
            Button bttProcedi = findViewById(R.id.bttProcedi);
            EditText edtAddress = findViewById(R.id.edtAddress);
            edtAddress.clearFocus();
            bttProcedi.requestFocus();
            return;
        }

        // The point check runs before the payment null check but needs a payment whose Delivery is
        // "1". Then it opens the city picker through the button instead of showing an error.
        if (Utility.mem().punticonsegna!=null && (Utility.mem().punticonsegna.size()>1 || CityGram.getModulo("GEOFENCE"))){
            if ((Utility.mem().ordine.puntoConsegna==null||Utility.mem().ordine.puntoConsegna.id.equals(""))
                && Utility.mem().ordine.payType!=null
                && Utility.mem().ordine.payType.Delivery.equals("1")){
                Button bttSelCitta = findViewById(R.id.bttSelCitta);
                bttSelCitta.performClick();
                return;
            }
        }


        if (Utility.mem().ordine.payType==null){
            Utility.mem().showError(Utility.mem().getLbl("ERRORNOPAGAMENTO"),this);
            return;
        }


        EditText edtAddress = findViewById(R.id.edtAddress);
        // The address may be blank only when the payment type's id is "3".
        if ((edtAddress.getText().toString().trim().equals(""))&&(!Utility.mem().ordine.payType.id.equals("3"))) {
            Utility.mem().showError(Utility.mem().getLbl("ERRINDIRIZZODICONSEGNA"),this);
            return;
        }
        // With geofence on, a delivery payment needs a zone from checkGeofence; a null zona means
        // the address fell outside every zone or was never resolved.
        if (CityGram.getModulo("GEOFENCE") && Utility.mem().ordine.zona==null){
            if (Utility.mem().ordine.payType.Delivery.equals("1")) {
                Utility.mem().showError(Utility.mem().getLbl("POSIZIONENONGESTITA"), this);
                return;
            }
        }
        // The progress dialog is kept in the field so ordineFatto can dismiss it.
        dialog = ProgressDialog.show(this, "", "Sto inviando l'ordine, un attimo...", true);
        Utility.mem().getUserLogged(this).address=edtAddress.getText().toString();
        Utility.mem().ordine.utente=Utility.mem().getUserLogged(this);

        EditText edtNote = findViewById(R.id.edtNote);
        // Hands the order to Ordine.inviaOra together with this activity and the note text.
        Utility.mem().ordine.inviaOra(this,edtNote.getText().toString());
    }
    private void customizzami() {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));

        }
        // The action bar is hidden here, after onCreate has already set its title to the location
        // name.
        this.getSupportActionBar().hide();
        Button prossimo = findViewById(R.id.bttProcedi);

        // Color.parseColor throws IllegalArgumentException on a malformed string, so each colour
        // held in Utility.mem() must be a valid colour string.
        prossimo.setTextColor(Color.parseColor(Utility.mem().ColorBg));
        prossimo.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        ((TextView)findViewById(R.id.txtConsegnaA)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtConsegna)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtAttesa)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtNote)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtNote)).setText(Utility.mem().getLbl("NOTE"));
        ((TextView)findViewById(R.id.txtNote)).setHint(Utility.mem().getLbl("DETTAGLIONOTE"));
        ((TextView)findViewById(R.id.txtNote)).setHintTextColor(Color.parseColor("#eeeeee"));
        ((TextView)findViewById(R.id.txtPag)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtTotali)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtTotali)).setText(Utility.mem().getLbl("TOTDAPAGARE"));
        ((TextView)findViewById(R.id.txtPriceTotal)).setTextColor(Color.parseColor(Utility.mem().ColorPrice));
    }
}
