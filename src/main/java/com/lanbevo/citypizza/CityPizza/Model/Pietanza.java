package com.lanbevo.citypizza.CityPizza.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dish of the menu, or a row of an order. feb is "F" for food, "B" for drinks and "C" for the
 * coupon row of the cart.
 */
public class Pietanza implements Serializable {
    public String code = "";
    public String value = "";
    public String subtitle = "";
    public String summary = "";
    public String img = "";
    public String pop = "";
    public String feb = "";
    public String sezione = "";
    public String serviceName = "";
    public String PrioritaDesc = "";
    public String UnitMisPrezzo = "";
    public String UnitMisQta = "";
    public double price = 0;
    public double FullPrice = 0;
    public double PriceFirstAdd = 0;
    public int quantita = 0;
    public int MinOrdinabile = 0;
    public int MaxOrdinabile = 0;
    public int UnitMisStep = 0;
    public int NumVarObbligatorie = 0;

    // What the dish offers
    public List<Variazione> aggiunte = new ArrayList<Variazione>();
    public List<Variazione> variazioniEsclusive = new ArrayList<Variazione>();
    public List<Variazione> ingredienti = new ArrayList<Variazione>();

    // What the user chose
    public List<Variazione> variazioni = new ArrayList<Variazione>();
    public Variazione variazioneEsclusiva = null;
    public List<Variazione> ingDaTogliere = new ArrayList<Variazione>();

    /**
     * Reads element i of a reply of dishes. Rows of an order also carry Quantita and the chosen
     * variations.
     */
    public void loadData(JSONArray arr, int i) throws JSONException {
        JSONObject o = arr.getJSONObject(i);
        code = o.getString("IDPietanza");
        value = o.getString("Nome");
        subtitle = o.getString("Sottotitolo");
        summary = o.getString("Descrizione");
        img = o.getString("Immagine");
        pop = o.getString("Pop");
        feb = o.getString("FEB");
        sezione = o.getString("IDSezione");
        serviceName = o.getString("Sezione");
        PrioritaDesc = o.getString("PrioritaDesc");
        UnitMisPrezzo = o.getString("UnitMisPrezzo");
        UnitMisQta = o.getString("UnitMisQta");
        price = Double.parseDouble(o.getString("Prezzo"));
        FullPrice = Double.parseDouble(o.getString("PrezzoPieno"));
        PriceFirstAdd = Double.parseDouble(o.getString("PriceFirstAdd"));
        MinOrdinabile = Integer.parseInt(o.getString("MinOrdinabile"));
        MaxOrdinabile = Integer.parseInt(o.getString("MaxOrdinabile"));
        UnitMisStep = Integer.parseInt(o.getString("UnitMisStep"));
        NumVarObbligatorie = Integer.parseInt(o.getString("NumVarObbligatorie"));
        quantita = Integer.parseInt(o.optString("Quantita", "0"));
        aggiunte = Variazione.loadList(o.optJSONArray("Aggiunte"));
        variazioniEsclusive = Variazione.loadList(o.optJSONArray("VariazioniEsclusive"));
        ingredienti = Variazione.loadList(o.optJSONArray("Ingredienti"));
        variazioni = Variazione.loadList(o.optJSONArray("AggiunteScelte"));
        List<Variazione> esclusiva = Variazione.loadList(o.optJSONArray("VariazioneEsclusivaScelta"));
        variazioneEsclusiva = esclusiva.isEmpty() ? null : esclusiva.get(0);
        ingDaTogliere = Variazione.loadList(o.optJSONArray("IngredientiTolti"));
    }

    /**
     * The price of one unit with its variations, plus PriceFirstAdd once any addition is chosen,
     * times the quantity. A quantity of 0 counts as MinOrdinabile, as the detail screen shows it.
     */
    public double getTotalPrice() {
        double unit = price;
        if (variazioneEsclusiva != null) unit += variazioneEsclusiva.prezzo;
        for (Variazione v : variazioni) unit += v.prezzo;
        if (!variazioni.isEmpty()) unit += PriceFirstAdd;
        return unit * (quantita == 0 ? MinOrdinabile : quantita);
    }

    public int getVariazioniCount() {
        return variazioni.size() + (variazioneEsclusiva != null ? 1 : 0);
    }
}
