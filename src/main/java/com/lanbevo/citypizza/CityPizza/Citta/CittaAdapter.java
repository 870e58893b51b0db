/*
 * Fills a list with one checkable row per delivery point and keeps the shared current point,
 * Utility.mem().crtPuntoConsegna, in step with the taps. getView builds each row from crtLayout,
 * tags it with its PuntoConsegna and marks it when its id equals the current point's. That marked
 * row is remembered in lastChecked, and a tap unmarks it before marking the tapped row.
 * setActiveOrNot pairs the checked state with a text colour and a check drawable.
 */
package com.lanbevo.citypizza.CityPizza.Citta;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.PuntoConsegna;
import com.lanbevo.citypizza.CityPizza.R;

import java.util.List;

/**
 * One row per delivery point, with its surcharge when above zero. Tapping a row makes it
 * Utility.mem().crtPuntoConsegna and marks it, clearing the row marked before.
 */
public class CittaAdapter extends ArrayAdapter<PuntoConsegna> {

    private Context context;
    private List<PuntoConsegna> items;
    int crtLayout;
    private int wCol;
    /**
     * The row now shown as marked, so a tap can unmark it without walking the list; null until a
     * row for the current point is drawn or tapped.
     */
    private CheckedTextView lastChecked;

    public CittaAdapter(Context context, List<PuntoConsegna> aObjects, int wCol, int cittaLayout, String message) {
        super(context, cittaLayout, aObjects);
        this.crtLayout = cittaLayout;
        this.items = aObjects;
        this.context = context;
        this.wCol = wCol;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(crtLayout, parent, false);

        PuntoConsegna punto = items.get(position);
        CheckedTextView chkCitta = view.findViewById(R.id.chTxtCitta);
        String nome = punto.nome;
        // Only a surcharge above zero is shown: the name gets " (+", then Utility.getPriceFormat's
        // text, then ")".
        if (punto.prezzo > 0) {
            nome = nome + " (+" + Utility.getPriceFormat(punto.prezzo) + ")";
        }
        chkCitta.setText(nome);
        chkCitta.setTag(punto);
        // Matched by id rather than by object, so a point that was loaded again still shows as
        // current.
        if (Utility.mem().crtPuntoConsegna != null && Utility.mem().crtPuntoConsegna.id.equals(punto.id)) {
            setActiveOrNot(chkCitta, true);
            lastChecked = chkCitta;
        } else {
            setActiveOrNot(chkCitta, false);
        }

        chkCitta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earlier row is unmarked first so the previous choice no longer looks
                // selected.
                if (lastChecked != null)
                    setActiveOrNot(lastChecked, false);
                CheckedTextView chk = (CheckedTextView) v;
                // The point is taken from the tag set in getView, so the listener needs no
                // position.
                Utility.mem().crtPuntoConsegna = (PuntoConsegna) chk.getTag();
                setActiveOrNot(chk, true);
                lastChecked = chk;
            }
        });
        return view;
    }

    /**
     * Checked rows take the theme colour ColorCart and the ingsel mark; unchecked rows go back to
     * black with no mark.
     */
    private void setActiveOrNot(CheckedTextView crtButton, Boolean status) {
        crtButton.setChecked(status);
        if (status) {
            crtButton.setTextColor(Color.parseColor(Utility.mem().ColorCart));
            crtButton.setCheckMarkDrawable(R.drawable.ingsel);
        } else {
            crtButton.setCheckMarkDrawable(null);
            crtButton.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }
}
