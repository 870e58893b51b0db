package com.lanbevo.citypizza.CityPizza.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevo.citypizza.CityPizza.Core.RoundedTransformation;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Dish list adapter. A fresh row is inflated on every call and convertView is ignored, so no row
 * state carries over between items.
 */
public class PietanzeListAdapter extends ArrayAdapter<Pietanza> {
    private Context context;
    private List<Pietanza> items;
    int crtLayout;
    private int wCol;

    public PietanzeListAdapter(Context context, List<Pietanza> items, int wCol, int crtLayout) {
        super(context, crtLayout, items);
        this.crtLayout=crtLayout;
        this.items = items;
        this.context=context;
        this.wCol=wCol;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View table_cell = inflater.inflate(crtLayout, parent, false);
        Pietanza v=items.get(position);

        // section header is shown only on the first item of each section
        TextView txtSez=table_cell.findViewById(R.id.txtSezione);
        // A header appears only where sezione changes from the previous item, so items must be
        // grouped by sezione. It is 85 px tall and shows serviceName; otherwise its height is 0.
        if(position==0 || !items.get(position-1).sezione.equals(v.sezione)){
            Log.i("GINGU","POSITION:"+position);
            ViewGroup.LayoutParams layoutParams2 = txtSez.getLayoutParams();
            layoutParams2.height =85;
            txtSez.setLayoutParams(layoutParams2);
            txtSez.setText(v.serviceName);
        }else{
            ViewGroup.LayoutParams layoutParams2 = txtSez.getLayoutParams();
            layoutParams2.height =0;
            txtSez.setLayoutParams(layoutParams2);
        }

        TextView txtNome=table_cell.findViewById(R.id.txtTitle);
        TextView txtDescr=table_cell.findViewById(R.id.txtDescr);
        // PrioritaDesc "1" prefers the subtitle, and any other value prefers the summary. Either
        // way, an empty preferred text falls back to the other one.
        if(v.PrioritaDesc.equals("1")){
            if(!v.subtitle.equals("")){
                txtDescr.setText(v.subtitle);
            }else{
                txtDescr.setText(v.summary);
            }
        }else {
            if (v.summary.equals("")) {
                txtDescr.setText(v.subtitle);
            } else {
                txtDescr.setText(v.summary);
            }
        }

        TextView txtPrice=table_cell.findViewById(R.id.txtPrice);
        // When FullPrice exceeds price, the full price is struck through and the current price
        // shown in red. A UnitMisPrezzo other than "N" appends "/unit", as in "/kg".
        if(v.FullPrice>v.price){
            if(v.UnitMisPrezzo.equals("N")) {
                txtPrice.setText(Html.fromHtml("<strike>" + Utility.getPriceFormat(v.FullPrice) + "</strike> <font color='red'>" + Utility.getPriceFormat(v.price) + "</font>"));
            }else{
                txtPrice.setText(Html.fromHtml("<strike>" + Utility.getPriceFormat(v.FullPrice) + "</strike> <font color='red'>" + Utility.getPriceFormat(v.price)+ "/"+v.UnitMisPrezzo + "</font>"));
            }
        }else {
            if(v.UnitMisPrezzo.equals("N")) {
                txtPrice.setText(Utility.getPriceFormat(v.price));
            }else{
                txtPrice.setText(Utility.getPriceFormat(v.price)+"/"+v.UnitMisPrezzo);
            }
        }

        ImageView imgCover=table_cell.findViewById(R.id.imgCover);
        ViewGroup.LayoutParams layoutParams = imgCover.getLayoutParams();
        if(v.feb.equals("F")) {
            imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            imgCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The image column is 340 px wide. Without an image it shrinks to 5 px and is hidden,
        // keeping a thin gap.
        if(!v.img.equals("")){
            Log.i("GINGU","ROUNDO:"+v.img);
            Picasso.get().load(Utility.mem().baseURLimage+v.img).transform(new RoundedTransformation(50, 4)).into(imgCover);
            imgCover.setVisibility(View.VISIBLE);
            layoutParams.width=340;
        }else{
            layoutParams.width=5;
            imgCover.setVisibility(View.INVISIBLE);
        }
        imgCover.setLayoutParams(layoutParams);

        View viewSelected=table_cell.findViewById(R.id.viewSelected);
        // Dishes already in the order, matched by code, get the marker, the cart colour and an " x
        // n" suffix. The unit is added unless UnitMisQta is "N".
        int quantPietanza= Utility.mem().ordine.quantPietanza(v.code);
        if(quantPietanza>0){
            viewSelected.setVisibility(View.VISIBLE);
            if(v.UnitMisQta.equals("N")){
                txtNome.setText(v.value+" x "+quantPietanza);
            }else{
                txtNome.setText(v.value+" x "+quantPietanza+" "+v.UnitMisQta);
            }
            txtNome.setTextColor(Color.parseColor(Utility.mem().ColorCart));
            viewSelected.getBackground() .setColorFilter(Color.parseColor(Utility.mem().ColorCart), PorterDuff.Mode.MULTIPLY);
        }else{
            viewSelected.setVisibility(View.INVISIBLE);
            txtNome.setText(v.value);
            txtNome.setTextColor(Color.parseColor(Utility.mem().ColorText));
        }

        if(!v.pop.equals("")){
            TextView txtPop=table_cell.findViewById(R.id.txtPop);
            txtPop.setText(v.pop);
        }
        return(table_cell);
    }


}
