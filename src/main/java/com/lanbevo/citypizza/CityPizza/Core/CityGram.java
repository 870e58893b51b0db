/*
 * Talks to the remote service at Utility.mem().urlService through form POSTs, each naming an
 * "action", and writes what comes back into shared state on Utility.mem(). loadLocation is the
 * startup path: it fills location settings, colors, modules and delivery points. On a first load
 * (no labels yet) it then fetches labels and opening hours, and loadLabels ends by calling
 * ma.startApp; otherwise it calls ma.initAllView and ma.checkServizio directly. Login,
 * registration and password recovery parse a JSON array of status objects and report through
 * Utility.mem() dialogs. Every request is asynchronous, so loadLabels and loadDayOpen may complete
 * in either order.
 */
package com.lanbevo.citypizza.CityPizza.Core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.MainActivity;
import com.lanbevo.citypizza.CityPizza.Model.PuntoConsegna;
import com.lanbevo.citypizza.CityPizza.R;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityGram {

    public CityGram() {}
    public void checkUserLogged(View view, boolean fromHome) {}

    public void recuperaPwd(String email, Context context) {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"),Utility.mem().getLbl("DESCRNOCONN"));
        }
        // The loopj constructor arguments are: no fix for NoHttpResponseException, HTTP port 80
        // and HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("action", "recuperoPassword");
        params.add("email",email.trim());

        // post returns at once; the handler runs later, when the response arrives or the request
        // fails.
        client.post(Utility.mem().urlService, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.i("CITYAPP LOC",res);

                try {
                    JSONArray arr = new JSONArray(res);

                    // The response is expected to be a JSON array of objects, each with a "status"
                    // field. One dialog is shown per element, so two elements give two dialogs and
                    // an empty array shows none.
                    for (int i = 0; i < arr.length(); i++) {
                        String status = arr.getJSONObject(i).getString("status");
                        if (status.equals("OK")) {

                            Utility.mem().showDone(Utility.mem().getLbl("TITLERECPWDOK"),Utility.mem().getLbl("DESCRRECPWDOK"), context);
                        } else {
                            Utility.mem().showError(Utility.mem().getLbl("NOPWDREC"), context);
                        }
                    }

                } catch (Exception e) {

                    Log.i("ERRORE loadLabels",e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                Log.i("CITYAPP LOC","ERROR");
            }

        });
    }

    /**
     * Fetches the settings of the location whose id is in Utility.mem().location and copies them
     * into Utility.mem(), then continues startup as described for this class.
     */
    public void loadLocation() {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"),Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("action", "getLocation");
        // location must already be set, for example by loadDataLocation, or the service is queried
        // with whatever value it holds.
        params.add("IDLocation", Utility.mem().location);

        Log.i("CITYAPP","RECUPERO LOCATION:"+Utility.mem().location+" ---- "+Utility.mem().urlService);
        client.post(Utility.mem().urlService, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.i("CITYAPP LOC",res);

                try {
                    JSONArray arr = new JSONArray(res);

                    for (int i = 0; i < arr.length(); i++) {
                        // Each array element writes the same shared fields, so with several
                        // elements the last one wins, and the module, delivery-point and startup
                        // steps run once per element.
                        Utility.mem().logoUrl = arr.getJSONObject(i).getString("ImageUrl");


                        Utility.mem().locationName = arr.getJSONObject(i).getString("Name");


                        Log.i("CITYAPP","URL:"+arr.getJSONObject(i).getString("ImageUrl"));
                        Utility.mem().locationAddress = arr.getJSONObject(i).getString("Indirizzo");
                        Utility.mem().servizioAttivo = arr.getJSONObject(i).getString("ServizioAttivo");
                        Utility.mem().testoAttesa = arr.getJSONObject(i).getString("TestoAttesa");
                        Utility.mem().urlPrivacy = arr.getJSONObject(i).getString("UrlPrivacy");
                        Utility.mem().ColorBg =  arr.getJSONObject(i).getString("ColorBg");
                        Utility.mem().ColorBgBtn = arr.getJSONObject(i).getString("ColorBgBtn");
                        Utility.mem().ColorDisabledBtn = arr.getJSONObject(i).getString("ColorDisabledBtn");
                        Utility.mem().ColorPrice = arr.getJSONObject(i).getString("ColorPrice");
                        Utility.mem().ColorTabBar = arr.getJSONObject(i).getString("ColorTabBar");
                        Utility.mem().ColorText = arr.getJSONObject(i).getString("ColorText");
                        Utility.mem().ColorTextBtn = arr.getJSONObject(i).getString("ColorTextBtn");
                        Utility.mem().ColorTxtBtnTrasparent = arr.getJSONObject(i).getString("ColorTxtBtnTrasparent");

                        // These four colors are fixed here rather than read from the response.
                        Utility.mem().ColorCart = "#d00000";
                        Utility.mem().ColorTxtCart = "#FFFFFF";

                        Utility.mem().ColorSection = "#DDDDDD";
                        Utility.mem().ColorTxtSection = "#333333";

                        // Integer.parseInt and Double.parseDouble throw NumberFormatException on
                        // text such as "" or "3,5". The catch below logs it and skips the modules,
                        // delivery points and startup call for that element, while fields already
                        // assigned keep their new values.
                        Utility.mem().TotStories = Integer.parseInt(arr.getJSONObject(i).getString("TotStories"));
                        Utility.mem().NumMinPietanze = Integer.parseInt(arr.getJSONObject(i).getString("NumMinPietanze"));
                        Utility.mem().ImportoMinimo = Double.parseDouble(arr.getJSONObject(i).getString("ImportoMinimo"));

                        //Carico i moduli installati il moduli
                        caricaModuli(arr.getJSONObject(i).getJSONArray("Moduli"));
                        caricaPuntiDiConsegna(arr.getJSONObject(i).getJSONArray("PuntiConsegna"));
                        // An empty label list marks the first load: loadLabels then calls
                        // ma.startApp when its response arrives. Opening hours are fetched only on
                        // this branch, so a reload keeps the previous dataoraservizio.
                        if (Utility.mem().labels.size()==0) {
                            loadLabels();
                            loadDayOpen();
                        }

                        else {
                            Utility.mem().ma.initAllView();
                            Utility.mem().ma.checkServizio();
                        }

                    }

                } catch (Exception e) {

                    Log.i("ERRORE loadLocation",e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                Log.i("CITYAPP LOC","ERROR");
            }

        });
    }

    //Cargo i punti di consegna presi da remoto
    private void caricaPuntiDiConsegna(JSONArray json) {
        // Clearing first makes a reload replace the list rather than append to it. A JSONException
        // partway through leaves the entries parsed before it. A NumberFormatException from
        // parseDouble is not caught here and reaches the catch in loadLocation's handler.
        Utility.mem().punticonsegna.clear();
        try {
            for (int i = 0; i < json.length(); i++) {
                PuntoConsegna pun = new PuntoConsegna();

                pun.id = json.getJSONObject(i).getString("IDPuntoConsegna");
                pun.nome = json.getJSONObject(i).getString("PuntoConsegna");
                pun.prezzo = Double.parseDouble(json.getJSONObject(i).getString("PrezzoExtra"));
                Utility.mem().punticonsegna.add(pun);

            }
        } catch (JSONException e) {
            Log.i("ERRORE loadPuntiConsegna",e.getMessage());
        }
    }

    //Cargo i moduli del sistema
    private void caricaModuli(JSONArray json) {
        // The list is cleared for the same reason as the delivery points; entries parsed before a
        // JSONException are kept.
        Utility.mem().moduli.clear();
        try {
            for (int i = 0; i < json.length(); i++) {
                Modulo mod = new Modulo();
                mod.id = json.getJSONObject(i).getString("IDModulo");
                mod.code = json.getJSONObject(i).getString("Name");
                Utility.mem().moduli.add(mod);
            }
        } catch (JSONException e) {
            Log.i("ERRORE loadModuli",e.getMessage());
        }
    }



    //CHECK PER IL MODULO
    public static boolean getModulo(String code) {
        for (int i = 0; i<Utility.mem().moduli.size(); i++) {
            Modulo mod = Utility.mem().moduli.get(i);
            if (mod.code.equals(code))
                return true;
        }
        return false;
    }

    /**
     * Builds the opening-hours text for one day. For example, Orari [{Dalle "12:00", Alle
     * "15:00"}, {Dalle "19:00", Alle "23:00"}] gives the label, a space, then " 12:00 - 15:00
     * 19:00 - 23:00 ". An empty Orari leaves just the label and a space. A missing key throws
     * before the assignment, so dataoraservizio keeps its old value.
     */
    private void setStrDataOraServizio(JSONObject json) {
        //Compongo il tempo del servizio
        try {
            Log.i("CITYAPP SEETT",json.getString("GiornoSettimana"));
            JSONArray arr = json.getJSONArray("Orari");
            String tempo = "";
            for (int i = 0; i < arr.length(); i++) {
                tempo += " "+arr.getJSONObject(i).getString("Dalle")+" - "+arr.getJSONObject(i).getString("Alle")+" ";
            }
            Utility.mem().dataoraservizio = Utility.mem().getLbl("Servizio Attivo")+ " "+tempo;

            Log.i("CITYAPP","DAY:"+Utility.mem().dataoraservizio);

        } catch (Exception e) {
            Log.i("CITYAPP","ERROR Fascia date");
        }
    }




    /**
     * Fetches the weekly opening days and hands the entry for today to setStrDataOraServizio.
     */
    private void loadDayOpen() {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"),Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("action", "getDayOpen");
        params.add("IDLang", Utility.mem().lang);
        params.add("IDLocation", Utility.mem().location);

        client.post(Utility.mem().urlService, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.i("CITYAPP DAY OPEN",res);

                try {


                    JSONArray arr = new JSONArray(res);



                    // These two loops only log the Italian weekday names; nothing below uses the
                    // arrays.
                    String[] giorniweek = new DateFormatSymbols(new Locale("it")).getShortWeekdays();

                    for (String giorno : giorniweek) {
                        Log.i("GIORNI",giorno+ " ");
                    }

                    String[] giornisweek = new DateFormatSymbols(new Locale("it")).getWeekdays();

                    for (String giorno : giornisweek) {
                        Log.i("GIORNIWD",giorno+ " ");
                    }

                    // With "EEEE" and the Italian locale, today's full weekday name is produced in
                    // lowercase, for example "lunedì", using the device clock and time zone. That
                    // is why the server's GiornoSettimanaTxt is lowercased before comparing.
                    SimpleDateFormat inputDateFormat = new SimpleDateFormat("EEEE", Locale.ITALIAN);

                    Date mDate = new Date();

                    String dayOfTheWeek = inputDateFormat.format(mDate);

                    for (int i = 0; i<arr.length(); i++) {
                        // When no entry matches, dataoraservizio is left as before; when several
                        // match, each one overwrites it and the last wins.
                        if (dayOfTheWeek.equals(arr.getJSONObject(i).getString("GiornoSettimanaTxt").toLowerCase())) {
                            setStrDataOraServizio(arr.getJSONObject(i));
                        }
                    }

                }

                catch (Exception e) {
                    Log.i("ERRORE getDayOpen",e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                Log.i("CITYAPP","ERROR");
            }

        });
    }



    //Imposto i topic firebase per gestire le notifiche
    public void sistemaTopicFB() {
        //Mi sottoscrivo a city pizza per sicurezza
        FirebaseMessaging.getInstance().subscribeToTopic("citypizza")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "FIREBASE CITYPIZZA TOPIC OK";
                        if (!task.isSuccessful()) {
                            msg = "ERROR FIREBASE CITYPIZZA TOPIC OK";
                        }
                        Log.i("FIREBASE CITYPIZZA", msg);
                    }
                });

        //Mi sottoscrivo a City Pizza location se presente
        if (!Utility.mem().location.equals("")) {
            FirebaseMessaging.getInstance().subscribeToTopic("citypizza_location_"+Utility.mem().location)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "FIREBASE TOPIC OK:citypizza_location_"+ Utility.mem().location;
                            if (!task.isSuccessful()) {
                                msg = "ERROR FIREBASE LOCATION TOPIC OK";
                            }
                            Log.i("FIREBASE CITYPIZZA", msg);
                        }
                    });
        }
    }

    public void refreshFirebaseTopic(String oldTopic, Boolean saveNotifica) {}

    /**
     * Downloads every label for the current language and location, replaces Utility.mem().labels
     * with them, then starts the app through ma.startApp.
     */
    public void loadLabels() {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"),Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("action", "getAllLabel");
        params.add("IDLang", Utility.mem().lang);
        params.add("IDLocation", Utility.mem().location);
        //Con un tag a caso per evitare che mi torni una response dalla cache
        params.add("ts",""+new Random().nextInt(9000000));


        Log.i("CITYAPP","CARICO LABEL");
        client.post(Utility.mem().urlService, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // The list is cleared as soon as a response arrives, so a parse error partway
                // through leaves only the labels read before it.
                Utility.mem().labels.clear();
                try {

                    JSONArray arr = new JSONArray(res);

                    for (int i = 0; i < arr.length(); i++) {
                        Label lab = new Label();
                        lab.code = arr.getJSONObject(i).getString("code");
                        lab.value = arr.getJSONObject(i).getString("value");
                        Utility.mem().labels.add(lab);
                    }

                } catch (Exception e) {
                    Log.i("ERRORE loadLabels",e.getMessage());
                }

                // This call sits outside the try, so it runs even when parsing failed. It does not
                // run from onFailure, so an HTTP error stops startup at this point.
                Utility.mem().ma.startApp();
            }



            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                Log.i("CITYAPP","ERROR LABEL");
            }

        });
    }


    /**
     * Sends a new user's details and password to the service and shows a success or error dialog
     * depending on the returned status.
     */
    public void registraUtente(User user, String pwd, Context context) {

        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"),Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("action", "registerUser");
        params.add("IDLocation", Utility.mem().location);
        params.add("name",user.nome);
        params.add("surname",user.cognome);
        params.add("email",user.email);
        params.add("pwd",pwd);
        params.add("phone",user.phone);
        params.add("address",user.address);

        // The delivery-point id is sent only when the user has a PuntoConsegna object attached.
        if (user.puntoConsegna != null)
            params.add("IDPuntoConsegna",user.puntoConsegna.id);


        Random rand = new Random();

        // Obtain a number between [10 - 299].
        int n = rand.nextInt(290) + 10;
        // The username is surname, then name, then the random number; for example, surname "X",
        // name "Y" and n 57 give "XY57".
        params.add("username",user.cognome+user.nome+n);

        client.post(Utility.mem().urlService, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.i("CITYAPP",res);

                try {
                    JSONArray arr = new JSONArray(res);

                    for (int i = 0; i < arr.length(); i++) {
                        String status = arr.getJSONObject(i).getString("status");
                        // The status has the form "CODE|..." and only the part before the first
                        // '|' is checked. An empty status makes nextToken throw
                        // NoSuchElementException, which the catch below handles.
                        StringTokenizer tokens = new StringTokenizer(status,"|");
                        String statuscode = tokens.nextToken();

                        if (statuscode.equals("OK")) {
                            Utility.mem().showDoneRegistrati("TITLELOGINOK", "LOGINOK", context);
                        } else {
                            // On refusal, the server's "message" text is shown as it is, not
                            // looked up as a label.
                            Utility.mem().showError(arr.getJSONObject(i).getString("message"),context);
                        }
                    }
                } catch (Exception e) {
                    Log.i("ERRORE loginUser",e.getMessage()+" "+e.getStackTrace());
                    Utility.mem().showError(Utility.mem().getLbl("ERRORLOGIN"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                Log.i("CITYAPP","ERROR");
            }

        });
    }

    /**
     * Checks username and password with the service. On OK it builds a User from the reply, stores
     * it through saveDataUtente and shows the login-done dialog, which gets closeOnTheEnd.
     */
    public void doLogin(String username, String pwd, Context context, Boolean closeOnTheEnd) {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"),Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.add("action", "loginUser");
        params.add("IDLocation", Utility.mem().location);
        params.add("username",username);
        params.add("pwd",pwd);

        client.post(Utility.mem().urlService, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // la risposta contiene il token di sessione, quindi non viene scritta nel log
                Log.i("CITYAPP","loginUser response received");

                try {
                    JSONArray arr = new JSONArray(res);

                    for (int i = 0; i < arr.length(); i++) {
                        String status = arr.getJSONObject(i).getString("status");
                        StringTokenizer tokens = new StringTokenizer(status,"|");
                        String statuscode = tokens.nextToken();

                        if (statuscode.equals("OK")) {
                            // The token after the '|' is the session token. A bare "OK" with no
                            // second part throws NoSuchElementException and ends in the
                            // ERRORLOGINUSER dialog.
                            String token = tokens.nextToken();

                            // The user array comes only with an OK status; a refusal carries just
                            // its message.
                            JSONArray userarr = arr.getJSONObject(i).getJSONArray("user");

                            // Only the first object of the user array is read; a missing field
                            // throws JSONException and leads to the generic login error.
                            String role = userarr.getJSONObject(0).getString("Role");
                            String cognome = userarr.getJSONObject(0).getString("Surname");
                            String phone = userarr.getJSONObject(0).getString("Phone");
                            String address = userarr.getJSONObject(0).getString("Address");
                            String id = userarr.getJSONObject(0).getString("IDPerson");
                            String idpuntoconsegna = userarr.getJSONObject(0).getString("IDPuntoConsegna");
                            String puntoconsegna = userarr.getJSONObject(0).getString("PuntoConsegna");
                            // nome holds the full "Name Surname" text, while cognome holds the
                            // surname alone.
                            String nome = userarr.getJSONObject(0).getString("Name")+" "
                                            +userarr.getJSONObject(0).getString("Surname");

                            final User user = new User();
                            user.token = token;
                            user.email = username;
                            user.id = username;
                            user.role = role;
                            user.nome = nome;
                            user.phone = phone;
                            user.cognome = cognome;
                            user.address = address;
                            user.id = id;

                            // Both the delivery-point id and its name must be non-empty. Otherwise
                            // an empty PuntoConsegna is attached, so puntoConsegna is never null
                            // after a successful login.
                            if (!idpuntoconsegna.equals("") && !puntoconsegna.equals("")) {
                                PuntoConsegna punCons = new PuntoConsegna();
                                punCons.id = idpuntoconsegna;
                                punCons.nome = puntoconsegna;
                                user.puntoConsegna = punCons;
                            }

                            else
                                user.puntoConsegna = new PuntoConsegna();
                            //Salvo i dati utente
                            Utility.mem().saveDataUtente(user,context);


                            //Il login è andato a buon fine, ho fatto il login dopo tornare alla schermata scelta dall'utente.
                            Utility.mem().showDoneLogin("TITLELOGINOK", "ACCESSOOK", context, closeOnTheEnd);



                        } else {
                            // A refused login shows the server's own message text.
                            Utility.mem().showError(arr.getJSONObject(i).getString("message"),context);
                        }
                    }
                } catch (Exception e) {
                    Log.i("ERRORE loginUser","" + e.getMessage());
                    // Any parse failure or missing field ends here with the ERRORLOGINUSER label.
                    Utility.mem().showError(Utility.mem().getLbl("ERRORLOGINUSER"),context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)

                Log.i("CITYAPP","ERROR");
            }

        });
    }

    /**
     * Loads the location id, name and description from the app's string resources through
     * Utility.mem().ma. This must happen before loadLocation or sistemaTopicFB, since both read
     * location.
     */
    public void loadDataLocation(MainActivity mainActivity) {
        Utility.mem().location = Utility.mem().ma.getString(R.string.crtLocationId);
        Utility.mem().locationName = Utility.mem().ma.getString(R.string.crtLocName);
        Utility.mem().locationDescr = Utility.mem().ma.getString(R.string.crtLocDescr);
    }

    /**
     * Geocodes an address through the platform Geocoder, asking for up to five matches and using
     * the first one. It returns null when nothing is found or when the lookup throws IOException.
     * The call blocks until the geocoder answers.
     */
    public static LatLng getLocationFromAddress(Context context,String strAddress) {

        Geocoder coder = new Geocoder(context);
        List<Address> address;
        LatLng p1 = null;

        try {
            // May throw an IOException
             address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            Address location = address.get(0);
            p1 = new LatLng(location.getLatitude(), location.getLongitude() );

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        return p1;
    }


}
