/*
 * Reads a payment type from element i of a JSON reply. Ordine.calcolaPrice adds Extra to the
 * total, and there Delivery decides whether the zone or delivery-point surcharge also applies.
 */
package com.lanbevo.citypizza.CityPizza.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A payment type. Delivery "1" means the order is delivered; abilitato "1" means it is offered.
 */
public class TipoPagamento implements Serializable {
    public String id = "";
    public String nome = "";
    public double extra = 0;
    public String Delivery = "";
    public String abilitato = "";

    public void loadData(JSONArray arr, int i) throws JSONException {
        JSONObject o = arr.getJSONObject(i);
        id = o.getString("IDTipoPagamento");
        nome = o.getString("TipoPagamento");
        extra = Double.parseDouble(o.getString("Extra"));
        Delivery = o.getString("Delivery");
        abilitato = o.getString("Abilitato");
    }
}
