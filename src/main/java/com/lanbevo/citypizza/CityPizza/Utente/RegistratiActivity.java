/*
 * Collects and submits a new user's registration: personal fields, password with confirmation,
 * privacy consent and, when needed, a delivery point chosen on CittaActivity. doRegistrati checks
 * the fields in a fixed order and stops at the first failure, showing one error key. When the
 * GEOFENCE module is on, it geocodes the typed address and posts the coordinates to the service's
 * checkGeofence action. A non-empty reply registers at once, while an empty reply first asks the
 * user to confirm. Without GEOFENCE it registers directly through registratiFinalmente, which
 * builds a User and calls registrati. The register button is disabled while a submission is
 * running and re-enabled on each path that ends it.
 */
package com.lanbevo.citypizza.CityPizza.Utente;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.CompoundButtonCompat;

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
import com.lanbevo.citypizza.CityPizza.Core.User;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.R;
import com.lanbevo.citypizza.CityPizza.UrlExt.UrlExternalActivity;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;

public class RegistratiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_registrati);

        this.getSupportActionBar().setTitle(Utility.mem().getLbl("REGISTRATI"));
        this.initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after the user picks a delivery point on CittaActivity and
        // returns, the selector button shows that point's name.
        this.rinfrescaTutto();
    }

    private void rinfrescaTutto() {
        // With no point chosen yet, the button keeps the label set in customizzami.
        if(Utility.mem().crtPuntoConsegna!=null) {
            ((Button) findViewById(R.id.bttSeleCitta)).setText(Utility.mem().crtPuntoConsegna.nome + " (" + Utility.mem().getLbl("CAMBIA") + ")");
        }
    }

    private void customizzami() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }

        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));
        ((Button)findViewById(R.id.bttDoRegistrati)).setTextColor(Color.parseColor(Utility.mem().ColorBg));
        ((Button)findViewById(R.id.bttDoRegistrati)).getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        ((Button)findViewById(R.id.bttLeggiPrivacy)).setTextColor(Color.parseColor(Utility.mem().ColorBgBtn));
        ((Button)findViewById(R.id.bttLeggiPrivacy)).getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBg), PorterDuff.Mode.MULTIPLY);

        ((TextView)findViewById(R.id.txtIntro)).setTextColor(Color.parseColor(Utility.mem().ColorText));



        ((CheckBox)findViewById(R.id.chbPrivacy)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        // setButtonTintList on CheckBox exists only from Lollipop; older versions go through
        // CompoundButtonCompat to get the same tint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CheckBox chbPrivacy = findViewById(R.id.chbPrivacy);
            CompoundButtonCompat.setButtonTintList(chbPrivacy, ColorStateList.valueOf(Color.parseColor(Utility.mem().ColorBgBtn)));
        } else {
            ((CheckBox)findViewById(R.id.chbPrivacy)).setButtonTintList(ColorStateList.valueOf(Color.parseColor(Utility.mem().ColorBgBtn)));
        }

        // The selector is hidden only when there is at most one delivery point and GEOFENCE is
        // off. INVISIBLE keeps its space in the layout. This matches the rule in doRegistrati:
        // with 3 points, or with GEOFENCE on, the button is shown and a selection becomes
        // mandatory.
        if(Utility.mem().punticonsegna.size()<=1 && !CityGram.getModulo("GEOFENCE")){
            ((Button)findViewById(R.id.bttSeleCitta)).setVisibility(View.INVISIBLE);
        }
        else{
            Button bttSeleCitta = findViewById(R.id.bttSeleCitta);
            bttSeleCitta.setVisibility(View.VISIBLE);
            bttSeleCitta.setTextColor(Color.parseColor(Utility.mem().ColorBg));
            bttSeleCitta.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);
            bttSeleCitta.setText(Utility.mem().getLbl("SELEZIONACITTA"));

            bttSeleCitta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CittaActivity is started without finishing this screen, so the form contents
                    // survive and onResume refreshes the button on return.
                    Intent intent = new Intent(getApplicationContext(), CittaActivity.class);
                    intent.putExtra(AlarmClock.EXTRA_MESSAGE, "REGISTRATION");
                    startActivity(intent);

                }
            });

        }

    }

    private void initView() {
        this.customizzami();

        ((TextView)findViewById(R.id.txtIntro)).setText(Utility.mem().getLbl("DESCRREGISTRATI"));

        Button bttLeggiPrivacy = findViewById(R.id.bttLeggiPrivacy);
        bttLeggiPrivacy.setText(Utility.mem().getLbl("LEGGIPRIVACY"));
        bttLeggiPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy URL is passed under the same AlarmClock.EXTRA_MESSAGE key that is
                // used to hand CittaActivity its mode string.
                Intent intent = new Intent(Utility.mem().ma, UrlExternalActivity.class);
                intent.putExtra(AlarmClock.EXTRA_MESSAGE, Utility.mem().urlPrivacy);
                startActivity(intent);
            }
        });

        Button bttDoRegistrati= findViewById(R.id.bttDoRegistrati);
        bttDoRegistrati.setText(Utility.mem().getLbl("REGISTRATIBTT"));
        bttDoRegistrati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doRegistrati();
            }
        });

        ((EditText)findViewById(R.id.edtNome)).setHint(Utility.mem().getLbl("NOME"));
        ((EditText)findViewById(R.id.edtCognome)).setHint(Utility.mem().getLbl("COGNOME"));
        ((EditText)findViewById(R.id.edtEmail)).setHint(Utility.mem().getLbl("EMAIL"));
        ((EditText)findViewById(R.id.edtAddress)).setHint(Utility.mem().getLbl("ADDRESS"));
        ((EditText)findViewById(R.id.edtPhone)).setHint(Utility.mem().getLbl("PHONE"));
        ((EditText)findViewById(R.id.edtPassword)).setHint(Utility.mem().getLbl("PASSWORD"));
        ((EditText)findViewById(R.id.edtConfPassword)).setHint(Utility.mem().getLbl("CONFPASSWORD"));


        ((CheckBox)findViewById(R.id.chbPrivacy)).setText(Utility.mem().getLbl("ACCETTOPRIVACY"));


    }

    /**
     * Each check returns after its first failure, so only one error is shown per tap. Values are
     * trimmed, which makes whitespace-only fields count as empty. Passwords are also compared
     * after trimming, so "abc " and "abc" are accepted as matching.
     */
    private void doRegistrati() {
        if(((EditText)findViewById(R.id.edtCognome)).getText().toString().trim().equals("")){
            Utility.mem().showError("ERRFIELDVUOTI", this);
            return;
        }
        if(((EditText)findViewById(R.id.edtNome)).getText().toString().trim().equals("")){
            Utility.mem().showError("ERRFIELDVUOTI", this);
            return;
        }
        if(((EditText)findViewById(R.id.edtEmail)).getText().toString().trim().equals("")){
            Utility.mem().showError("ERRFIELDVUOTI", this);
            return;
        }
        if(((EditText)findViewById(R.id.edtAddress)).getText().toString().trim().equals("")){
            Utility.mem().showError("ERRFIELDVUOTI", this);
            return;
        }
        // A delivery point is required when more than one exists or GEOFENCE is on. With exactly
        // one point and GEOFENCE off, crtPuntoConsegna may stay null and registration still
        // proceeds.
        if((Utility.mem().punticonsegna.size()>1 && Utility.mem().crtPuntoConsegna==null) || (CityGram.getModulo("GEOFENCE") && Utility.mem().crtPuntoConsegna==null)){
            Utility.mem().showError("ERRPUNTOCONSEGNA", this);
            return;
        }
        if(((EditText)findViewById(R.id.edtPhone)).getText().toString().trim().equals("")){
            Utility.mem().showError("ERRFIELDVUOTI", this);
            return;
        }
        if(((EditText)findViewById(R.id.edtPassword)).getText().toString().trim().equals("")){
            Utility.mem().showError("ERRFIELDVUOTI", this);
            return;
        }
        if(((EditText)findViewById(R.id.edtConfPassword)).getText().toString().trim().equals("")){
            Utility.mem().showError("ERRFIELDVUOTI", this);
            return;
        }

        if(((CheckBox)findViewById(R.id.chbPrivacy)).isChecked() == false){
            Utility.mem().showError("ERRPRIVACY", this);
            return;
        }

        EditText edtPassword= findViewById(R.id.edtPassword);
        EditText edtConfPassword= findViewById(R.id.edtConfPassword);
        EditText edtEmail= findViewById(R.id.edtEmail);

        //Check password identiche
        if(edtConfPassword.getText().toString().trim().equals(edtPassword.getText().toString().trim())==false){
            Utility.mem().showError("ERRPWDNONCOINCIDE", this);
            return;

        }

        //Check email valida....
        if(Utility.isValidEmail(edtEmail.getText().toString().trim())==false)
        {
            Utility.mem().showError("ERRMAILNONVALIDA", this);
            return;

        }

        Button bttDoRegistrati= findViewById(R.id.bttDoRegistrati);
        // Disabled here to block repeated taps while geocoding and the network call run; the
        // not-found branch, both HTTP callbacks and registratiFinalmente each turn it back on.
        bttDoRegistrati.setEnabled(false);
        if(CityGram.getModulo("GEOFENCE")){
            //Recupero la posizione X/Y da google maps in base all'indirizzo immesso in anagrafica e al punto consegna selezionato
            String posizione = ((EditText)findViewById(R.id.edtAddress)).getText().toString().trim();
            if(Utility.mem().crtPuntoConsegna!=null){
                posizione += " "+Utility.mem().crtPuntoConsegna.nome;
            }
            // Example: address "Via Roma 1" with point "Milano" becomes "Via Roma 1 Milano,
            // Italy"; without a point it becomes "Via Roma 1, Italy".
            posizione+=", Italy";
            Log.i("GINGU",posizione);
            LatLng posizioneUser = CityGram.getLocationFromAddress(this.getApplicationContext(),posizione);
            // A null result means no coordinates were found for the text, so the user is told and
            // can edit the address and retry.
            if(posizioneUser==null)
            {
                Utility.showMsg(this,Utility.mem().getLbl("POSIZIONENONTROVATA"));
                bttDoRegistrati.setEnabled(true);
            }
            else
            {
                //Verifico che esista una zona valida rispetto a questa posizione
                this.checkGeofence(posizioneUser);
            }
        }else{
            //Nemmeno da verificare se la zona è abilitata o meno
            this.registratiFinalmente();
        }


    }

    /**
     * The connectivity check only shows a message; the request below is still sent either way.
     */
    private void checkGeofence(LatLng posizioneUser) {

        if(Utility.hasConnectivity(Utility.mem().ma, true)==false)
        {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }

        // loopj AsyncHttpClient constructor: the first argument leaves the scheme registry
        // unchanged, and the next two set 80 as the HTTP port and 443 as the HTTPS port.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams rp = new RequestParams();
        rp.add("Lat",posizioneUser.latitude+"");
        rp.add("Lon",posizioneUser.longitude+"");

        // Location and language travel in the query string, while the coordinates are posted as
        // form parameters Lat and Lon.
        String url = Utility.mem().urlService + "?action=checkGeofence&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang ;
        client.post(url, rp, new TextHttpResponseHandler()  {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // called when response HTTP status is "200 OK"
                Log.i("GINGU","RESULT:"+responseString + Utility.mem().urlService);
                try
                {
                    // A body that is not a JSON array throws and is only logged; the button comes
                    // back either way.
                    JSONArray array = new JSONArray(responseString);
                    // An empty array means no delivery zone contains the position; any element at
                    // all counts as a served zone, and its contents are not read.
                    if(array.length()==0)
                    {
                        //Non ho trovato una zona di consegna valida all'interno di quel geofence
                        vediSeVuoiComunqueRegistrarsi();
                    }
                    else
                    {
                        //Trovata una zona efettiva
                        registratiFinalmente();
                    }
                }
                catch(Exception e)
                {
                    Log.i("ERRORE JsonARRAY",e.getMessage());
                }
                ((Button)findViewById(R.id.bttDoRegistrati)).setEnabled(true);

            }

            // On a network or HTTP error the user gets no message; only the button is restored so
            // the submission can be retried.
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable t) {
                // called when the request fails
                Log.i("GINGU","ERROR");
                ((Button)findViewById(R.id.bttDoRegistrati)).setEnabled(true);
            }
        });


    }

    /**
     * The positive button registers in spite of the unserved zone. The negative button just closes
     * the dialog, so no account is created and the form stays filled.
     */
    private void vediSeVuoiComunqueRegistrarsi() {

        new MaterialStyledDialog.Builder(this)
                .setDescription(Utility.mem().getLbl("ATTENZIONEZONA"))
                .setTitle(Utility.mem().getLbl("ZONANONSERVITA"))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.warningb)
                .setHeaderColor(R.color.warning)
                .withDarkerOverlay(true)
                .setPositiveText(Utility.mem().getLbl("REGISTRATIZONA"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        registratiFinalmente();
                    }
                })
                .setNegativeText(Utility.mem().getLbl("CHIUDI"))
                .show();

    }

    /**
     * Reads the fields again when it runs, so values edited while the zone dialog was open are the
     * ones sent. The password is passed to registrati separately and is never stored on the User.
     * puntoConsegna may be null, as described in doRegistrati. The button is re-enabled as soon as
     * registrati returns.
     */
    private void registratiFinalmente() {
        EditText edtPassword= findViewById(R.id.edtPassword);

        User nuovoAccount = new User();
        nuovoAccount.address = ((EditText)findViewById(R.id.edtAddress)).getText().toString().trim();
        nuovoAccount.cognome = ((EditText)findViewById(R.id.edtCognome)).getText().toString().trim();
        nuovoAccount.email = ((EditText)findViewById(R.id.edtEmail)).getText().toString().trim();
        nuovoAccount.nome = ((EditText)findViewById(R.id.edtNome)).getText().toString().trim();
        nuovoAccount.phone = ((EditText)findViewById(R.id.edtPhone)).getText().toString().trim();
        nuovoAccount.puntoConsegna = Utility.mem().crtPuntoConsegna;
        nuovoAccount.registrati(edtPassword.getText().toString().trim(), this);
        ((Button)findViewById(R.id.bttDoRegistrati)).setEnabled(true);
    }

}
