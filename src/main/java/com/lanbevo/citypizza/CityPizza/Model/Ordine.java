/*
 * Holds an order's rows and choices and serves two paths. loadData fills a past order from one
 * element of the service's reply, including its payment type and rows. While an order is being
 * built, quantPietanza and getNumFoodPietanze count its rows, and calcolaPrice totals them with
 * the coupon and the surcharges. inviaOra posts the rows and choices to the inviaOrdine action and
 * reports back to LastStepCartActivity through ordineFatto or an error.
 */
package com.lanbevo.citypizza.CityPizza.Model;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Carrello.LastStepCartActivity;
import com.lanbevo.citypizza.CityPizza.Core.User;
import com.lanbevo.citypizza.CityPizza.Core.Utility;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The order being built (Utility.mem().ordine), or one of the user's orders read from the service.
 */
public class Ordine implements Serializable {
    /**
     * A dish code can occur in several rows, so quantPietanza sums the quantities of every row
     * that matches.
     */
    public List<Pietanza> pietanze = new ArrayList<Pietanza>();
    public CouponItem coupon;
    public Orario orario;
    public PuntoConsegna puntoConsegna;
    public TipoPagamento payType;
    public Zona zona;
    // Not Serializable: an order passed in an Intent travels without its user.
    public transient User utente;

    public String id = "";
    public String dataora = "";
    public String address = "";
    public double total = 0;
    public int coins = 0;
    public String status = "";
    public String pagato = "";
    public String pagatoStatus = "";

    public void loadData(JSONArray arr, int i) throws JSONException {
        JSONObject o = arr.getJSONObject(i);
        id = o.getString("IDOrdine");
        dataora = o.getString("DataOra");
        address = o.getString("Indirizzo");
        // Numbers arrive as strings and are parsed; a value that is not a number throws
        // NumberFormatException, which is not a JSONException.
        total = Double.parseDouble(o.getString("Totale"));
        coins = Integer.parseInt(o.getString("Coins"));
        status = o.getString("Status");
        pagato = o.getString("Pagato");
        pagatoStatus = o.getString("PagatoStatus");
        payType = new TipoPagamento();
        // The payment type comes as an array, and only its first element is read.
        payType.loadData(o.getJSONArray("TipoPagamento"), 0);
        JSONArray arrPietanze = o.getJSONArray("Pietanze");
        // Rows are appended, so loading twice into one object repeats them.
        for (int j = 0; j < arrPietanze.length(); j++) {
            Pietanza p = new Pietanza();
            p.loadData(arrPietanze, j);
            pietanze.add(p);
        }
    }

    /**
     * How many of the dish with this code are already in the order.
     */
    public int quantPietanza(String code) {
        int tot = 0;
        for (Pietanza p : pietanze) {
            if (p.code.equals(code)) tot += p.quantita;
        }
        return tot;
    }

    /**
     * Counts units rather than rows, and only food rows; for example, 2 pizzas and 3 drinks give
     * 2.
     */
    public int getNumFoodPietanze() {
        int tot = 0;
        for (Pietanza p : pietanze) {
            if ("F".equals(p.feb)) tot += p.quantita;
        }
        return tot;
    }

    /**
     * The dishes, less the coupon (its cart row or, without one, its discount), and with extras the
     * payment's surcharge and, for delivered orders, the zone's or else the delivery point's.
     */
    public double calcolaPrice(boolean conExtra) {
        double tot = 0;
        // When the cart holds a coupon row, that row's price is already summed into tot, so the
        // coupon's discount is not taken off again.
        boolean rigaCoupon = false;
        for (Pietanza p : pietanze) {
            tot += p.getTotalPrice();
            if ("C".equals(p.feb)) rigaCoupon = true;
        }
        if (coupon != null && !rigaCoupon) tot -= coupon.calcolaSconto();
        if (!conExtra) return tot;
        // Example: dishes 20, payment extra 1, delivered with zone extra 2 gives 23; without a
        // zone, the delivery point's prezzo is added instead.
        if (payType != null) tot += payType.extra;
        // A null payment type counts as delivery, so the zone or point surcharge still applies
        // before a payment is chosen.
        if (payType == null || payType.Delivery.equals("1")) {
            if (zona != null) tot += zona.extra;
            else if (puntoConsegna != null) tot += puntoConsegna.prezzo;
        }
        return tot;
    }

    /**
     * Sends the order. On the service's OK the activity's ordineFatto gets the new order's id;
     * a refusal closes the progress dialog and shows the service's message.
     */
    public void inviaOra(final LastStepCartActivity act, String note) {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }
        // loopj's constructor: fixNoHttpResponseException off, HTTP port 80, HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        // utente is transient and is dereferenced here, so it must be set on this instance before
        // sending.
        params.add("token", utente.token);
        JSONArray righe = new JSONArray();
        try {
            for (Pietanza p : pietanze) {
                // The coupon row is not sent as a dish; the coupon travels as Codice below.
                if ("C".equals(p.feb)) continue;
                JSONObject riga = new JSONObject();
                riga.put("IDPietanza", p.code);
                riga.put("Quantita", "" + p.quantita);
                riga.put("AggiunteScelte", Variazione.toIdArray(p.variazioni));
                List<Variazione> esclusiva = new ArrayList<Variazione>();
                // The service takes the single exclusive choice as a list, which is empty when
                // none is chosen.
                if (p.variazioneEsclusiva != null) esclusiva.add(p.variazioneEsclusiva);
                riga.put("VariazioneEsclusivaScelta", Variazione.toIdArray(esclusiva));
                riga.put("IngredientiTolti", Variazione.toIdArray(p.ingDaTogliere));
                righe.put(riga);
            }
        } catch (JSONException e) {
            Log.i("ERRORE inviaOra", e.getMessage());
        }
        params.add("Pietanze", righe.toString());
        // Orario, delivery point, zone and coupon go as empty strings when unset; payType and
        // utente are read without such a check.
        params.add("Orario", orario == null ? "" : orario.value);
        params.add("IDTipoPagamento", payType.id);
        params.add("IDPuntoConsegna", puntoConsegna == null ? "" : puntoConsegna.id);
        params.add("IDZona", zona == null ? "" : zona.id);
        params.add("Indirizzo", utente.address);
        params.add("Note", note);
        params.add("Codice", coupon == null ? "" : coupon.code);

        // Location and language go in the query string; the order goes in the POST body.
        client.post(Utility.mem().urlService + "?action=inviaOrdine&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.i("CITYAPP ORDINE", res);
                try {
                    // The reply is an array whose first object carries status and, on OK, the new
                    // IDOrdine.
                    JSONObject o = new JSONArray(res).getJSONObject(0);
                    if (o.getString("status").equals("OK")) {
                        // The progress dialog is not dismissed on this path; only the failure
                        // paths below dismiss it before showing an error.
                        act.ordineFatto(o.getString("IDOrdine"));
                        return;
                    }
                    act.dialog.dismiss();
                    Utility.mem().showError(o.getString("message"), act);
                } catch (Exception e) {
                    // Any parse error or missing key lands here and shows the generic
                    // ERRORINVIOORDINE error.
                    Log.i("ERRORE inviaOra", e.getMessage());
                    act.dialog.dismiss();
                    Utility.mem().showError("ERRORINVIOORDINE", act);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // A network or HTTP failure shows the same generic error as an unreadable reply.
                Log.i("CITYAPP ORDINE", "ERROR");
                act.dialog.dismiss();
                Utility.mem().showError("ERRORINVIOORDINE", act);
            }
        });
    }
}
