package com.lanbevo.citypizza.CityPizza.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A variation of a dish: an addition, an exclusive choice or an ingredient to remove.
 */
public class Variazione implements Serializable {
    public String id = "";
    public String nome = "";
    public double prezzo = 0;

    /**
     * Reads a list of {IDVariazione, Variazione, Prezzo}. A missing list gives an empty one.
     */
    public static List<Variazione> loadList(JSONArray arr) throws JSONException {
        List<Variazione> list = new ArrayList<Variazione>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Variazione v = new Variazione();
            v.id = o.getString("IDVariazione");
            v.nome = o.getString("Variazione");
            v.prezzo = Double.parseDouble(o.getString("Prezzo"));
            list.add(v);
        }
        return list;
    }

    public static JSONArray toIdArray(List<Variazione> list) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Variazione v : list) {
            arr.put(new JSONObject().put("IDVariazione", v.id));
        }
        return arr;
    }
}
