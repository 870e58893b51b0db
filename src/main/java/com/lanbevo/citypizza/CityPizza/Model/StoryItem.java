package com.lanbevo.citypizza.CityPizza.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A story: tipo is "MENU" (value is the dish id), "LINK" (url is opened) or "NESSUNA".
 */
public class StoryItem {
    public String tipo = "";
    public String value = "";
    public String url = "";
    public String image = "";
    public String testoCTA = "";

    public void loadData(JSONArray arr, int i) throws JSONException {
        JSONObject o = arr.getJSONObject(i);
        tipo = o.getString("Tipo");
        value = o.getString("Valore");
        url = o.getString("Url");
        image = o.getString("Immagine");
        testoCTA = o.getString("TestoCTA");
    }
}
