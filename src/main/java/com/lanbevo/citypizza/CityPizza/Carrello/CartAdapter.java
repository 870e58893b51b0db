/*
 * Turns each order row into a list item. The item has an HTML label with quantity, name, exclusive
 * variation, removed ingredients and added variations, plus the formatted total price and a trash
 * icon. Coupon rows marked "C" get a label without quantity, a fixed price color and no trash
 * icon. hideDelete hides the icon on every row.
 */
package com.lanbevo.citypizza.CityPizza.Carrello;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.R;

import java.util.List;

public class CartAdapter extends ArrayAdapter<Pietanza> {

    private Context context;
    private int wCol;
    private List<Pietanza> items;
    int crtLayout;

    /**
     * When true, the trash icon is hidden on all rows, whatever their type.
     */
    private Boolean hideDelete;

    public CartAdapter(Context context, List<Pietanza> objects, int wCol, int crtLayout, Boolean hideDelete) {
        super(context, crtLayout, objects);
        this.crtLayout = crtLayout;
        this.items = objects;
        this.context = context;
        this.wCol = wCol;
        this.hideDelete = hideDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call; convertView is not reused.
        View view = inflater.inflate(this.crtLayout, parent, false);


        Pietanza alimento = items.get(position);

        TextView nomeFood = view.findViewById(R.id.txtItemTitle);
        String lblItem;
        // Unit "N" shows a plain count, so quantita 2 gives "2x". Any other unit is appended to
        // the number, so 500 with unit "g" gives "500g x". The small tag opened here is closed
        // after the extras.
        if(alimento.UnitMisQta.equals("N"))
            lblItem = "<b><font color='#850002'>" + alimento.quantita + "x</font></b> "+ alimento.value + "<small>";
            else lblItem = "<b><font color='#850002'>" + alimento.quantita + alimento.UnitMisQta  +" x</font></b> "+ alimento.value + "<small>";
        TextView txtPrice = view.findViewById(R.id.txtPriceTitle);
        ImageView imgTrash = view.findViewById(R.id.imgTrash);





        // Coupon rows replace the label with just their text, drop the quantity and hide the trash
        // icon.
        if(alimento.feb != null && alimento.feb.equals("C")){
            lblItem = "<b><font color='#850002'> </font></b> "+ alimento.value + "<small>";
            txtPrice.setTextColor(Color.parseColor("#d90000"));
            imgTrash.setVisibility(View.INVISIBLE);
        }






        // Each extra goes on its own indented line. The exclusive variation and added variations
        // show a name and a formatted price; removed ingredients show a minus and the name.
        if(alimento.variazioneEsclusiva != null){
            lblItem += "<br/>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#00911f'> "+"\u2022 "+ alimento.variazioneEsclusiva.nome +" (+ "+ Utility.getPriceFormat(alimento.variazioneEsclusiva.prezzo)+")" + "</font>";
        }

        for (int j = 0; j < alimento.ingDaTogliere.size(); j++)
            lblItem += "<br/>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#910007'> -"+" "+ alimento.ingDaTogliere.get(j).nome+"</font>";
        for (int j = 0; j < alimento.variazioni.size(); j++)
                lblItem += "<br/>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#00911f'> +"+" "+ alimento.variazioni.get(j).nome+" (+ "+ Utility.getPriceFormat(alimento.variazioni.get(j).prezzo)+")" + "</font>";

        lblItem += "</small>";





        // The price comes from Pietanza.getTotalPrice, so it is negative for a coupon row.
        txtPrice.setText(Utility.getPriceFormat(alimento.getTotalPrice()));

        // Html.fromHtml renders the b, font, br and small tags built above into styled text.
        nomeFood.setText(Html.fromHtml(lblItem));



        if(hideDelete)imgTrash.setVisibility(View.INVISIBLE);
        return view;
    }
}
