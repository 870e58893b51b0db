/*
 * Shows payment types as a single-choice list of CheckedTextView rows, each with its name and any
 * surcharge, and marks the row whose id matches the order's payType. Tapping a row toggles it and
 * writes the choice straight into Utility.mem().ordine. Then it calls refreshTotalPrice, so the
 * context passed in must be a LastStepCartActivity. lastChecked remembers the row last shown as
 * checked so it can be cleared on the next tap.
 */
package com.lanbevo.citypizza.CityPizza.Carrello;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.TipoPagamento;
import com.lanbevo.citypizza.CityPizza.R;

import java.util.List;

public class TipoPagamentoAdapter extends ArrayAdapter<TipoPagamento> {

    private Context context;
    private List<TipoPagamento> items;
    int crtLayout;
    private int wCol;
    /**
     * Points at the row view last marked checked, or null before any row was checked.
     */
    private CheckedTextView lastChecked;

    public TipoPagamentoAdapter(Context context, List<TipoPagamento> aObjects, int wCol, int crtLayout) {
        super(context, crtLayout, aObjects);
        this.crtLayout = crtLayout;
        this.items = aObjects;
        this.context = context;
        this.wCol = wCol;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so each row's state
        // comes only from the order's payType.
        View view = inflater.inflate(crtLayout, parent, false);

        TipoPagamento singlePag=items.get(position);


        CheckedTextView chktxtPag = view.findViewById(R.id.chTxtTipoPag);
        String nomePag=singlePag.nome;
        // A surcharge is appended only when positive; e.g. "Carta" with extra 1.0 shows "Carta (+"
        // and the formatted 1.0 and ")".
        if (singlePag.extra>0){
            nomePag=nomePag+" (+"+Utility.getPriceFormat(singlePag.extra)+")";
        }
        chktxtPag.setText(nomePag);
        chktxtPag.setTag(singlePag);
        //if è uno dei selezionati
        if (Utility.mem().ordine.payType!=null&&Utility.mem().ordine.payType.id.equals(singlePag.id)){
            setActiveOrNot(chktxtPag, true);
            lastChecked = chktxtPag;
        } else {
            setActiveOrNot(chktxtPag, false);
        }

        // Another previously checked row is cleared first, so at most one row is shown as selected.
        // The chosen TipoPagamento is stored on the order via the row tag.
        chktxtPag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastChecked != null && lastChecked != v)
                    setActiveOrNot(lastChecked,false);

                CheckedTextView chk = (CheckedTextView) v;

                //If is in it, remove it
                if (chk.isChecked()) {
                    setActiveOrNot(chk,false);
                    Utility.mem().ordine.payType=null;
                } else  {
                    Utility.mem().ordine.payType=(TipoPagamento) chk.getTag();
                    setActiveOrNot(chk, true);
                }

                lastChecked = chk;
                //AGGIORNO IL TOTALE
                ((LastStepCartActivity)context).refreshTotalPrice();
            }
        });




        return view;
    }
    /**
     * Checked rows get the cart colour and a 12dp tinted check icon; unchecked rows lose the icon
     * and go back to black text.
     */
    private void setActiveOrNot(CheckedTextView crtButton, Boolean status) {
        if (status) {
            crtButton.setChecked(true);
            crtButton.setTextColor(Color.parseColor(Utility.mem().ColorCart));
            Drawable icon = getContext().getResources().getDrawable(R.drawable.ingsel);
            //colore
            icon.setColorFilter(Color.parseColor(Utility.mem().ColorCart), PorterDuff.Mode.SRC_ATOP);
            icon= resize(icon);
            crtButton.setCheckMarkDrawable(icon);
        } else {
            crtButton.setChecked(false);
            crtButton.setCheckMarkDrawable(null);
            crtButton.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }

    private Drawable resize(Drawable image) {
        int px=(int)Utility.convertDpToPixel(12,getContext());

        // The cast needs the ingsel drawable to be a bitmap resource, or it throws
        // ClassCastException.
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, px, px, false);
        BitmapDrawable resizedIcon = new BitmapDrawable(getContext().getResources(), bitmapResized);
        // The tint is set again because the new BitmapDrawable does not carry over the filter set
        // on the original drawable.
        resizedIcon.setColorFilter(Color.parseColor(Utility.mem().ColorCart), PorterDuff.Mode.SRC_ATOP);
        return resizedIcon;

    }
}
