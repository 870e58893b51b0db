/*
 * Holds one notification read from a JSON reply; loadData fills its fields from element i of the
 * array, and a missing key throws JSONException.
 */
package com.lanbevo.citypizza.CityPizza.Core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification sent to the user.
 */
public class Messaggio {
    public String dataora = "";
    public String title = "";
    public String description = "";

    public void loadData(JSONArray arr, int i) throws JSONException {
        JSONObject o = arr.getJSONObject(i);
        dataora = o.getString("DataOra");
        title = o.getString("Titolo");
        description = o.getString("Descrizione");
    }
}
