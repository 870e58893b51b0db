/*
 * Reads a coupon from element i of a JSON reply and computes its discount from the shared current
 * order.
 */
package com.lanbevo.citypizza.CityPizza.Model;

import com.lanbevo.citypizza.CityPizza.Core.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A discount code. tipo "%" takes valore percent off the dishes of the current order; any other
 * tipo takes valore euro off.
 */
public class CouponItem implements Serializable {
    public String code = "";
    public String icon = "";
    public double minValue = 0;
    public double valore = 0;
    public String tipo = "";

    public void loadData(JSONArray arr, int i) throws JSONException {
        JSONObject o = arr.getJSONObject(i);
        code = o.getString("Codice");
        icon = o.getString("Icona");
        minValue = Double.parseDouble(o.getString("ImportoMinimo"));
        valore = Double.parseDouble(o.getString("Valore"));
        tipo = o.getString("Tipo");
    }

    /**
     * Percentage coupons apply to every row except the coupon row, using each row's getTotalPrice.
     * For example, valore 10 with 25 of dishes gives 2.5. Any other tipo returns valore whatever
     * the total is.
     */
    public double calcolaSconto() {
        if (!tipo.equals("%")) return valore;
        double tot = 0;
        for (Pietanza p : Utility.mem().ordine.pietanze) {
            if (!"C".equals(p.feb)) tot += p.getTotalPrice();
        }
        return tot * valore / 100;
    }
}
