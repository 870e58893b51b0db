/*
 * Renders each dish of a menu list as one row: a section header, a description, the price, a cover
 * image and a marker for dishes already in the cart. A section header appears wherever a dish's
 * sezione differs from the dish before it, so the list must arrive grouped by section for each
 * header to appear once. The cart marker and the quantity suffix come from the shared order in
 * Utility.mem(), so re-rendering a row reflects what has been added since.
 */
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

public class PietanzeListAdapter extends ArrayAdapter<Pietanza> {
    private Context context;
    private List<Pietanza> items;
    /**
     * The row layout resource, inflated once for every position.
     */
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
        // A new row is inflated on every call and convertView is never reused. Branches that set
        // nothing, such as an empty pop, therefore leave the layout's defaults and can't inherit
        // values from another dish.
        View view = inflater.inflate(crtLayout, parent, false);
        Pietanza pietanza=items.get(position);

        // section header is shown only on the first item of each section
        TextView txtSez=view.findViewById(R.id.txtSezione);
        // With sections A, A, B, headers show at positions 0 and 2. The header text comes from
        // serviceName, not from sezione.
        if(position==0 || !items.get(position-1).sezione.equals(pietanza.sezione)){
            Log.i("GINGU","POSITION:"+position);
            ViewGroup.LayoutParams layoutParams2 = txtSez.getLayoutParams();
            // The height values 85 and 0 are in pixels. A height of 0 collapses the header, so the
            // other rows of a section carry no gap.
            layoutParams2.height =85;
            txtSez.setLayoutParams(layoutParams2);
            txtSez.setText(pietanza.serviceName);
        }else{
            ViewGroup.LayoutParams layoutParams2 = txtSez.getLayoutParams();
            layoutParams2.height =0;
            txtSez.setLayoutParams(layoutParams2);
        }

        TextView txtNome=view.findViewById(R.id.txtTitle);
        TextView txtDescr=view.findViewById(R.id.txtDescr);
        // When PrioritaDesc is "1", the subtitle is preferred and the summary is the fallback.
        // Otherwise the summary is preferred and the subtitle is the fallback.
        if(pietanza.PrioritaDesc.equals("1")){
            if(!pietanza.subtitle.equals("")){
                txtDescr.setText(pietanza.subtitle);
            }else{
                txtDescr.setText(pietanza.summary);
            }
        }else {
            if (pietanza.summary.equals("")) {
                txtDescr.setText(pietanza.subtitle);
            } else {
                txtDescr.setText(pietanza.summary);
            }
        }

        TextView txtPrice=view.findViewById(R.id.txtPrice);
        // A discounted dish shows FullPrice struck through and the current price in red. For
        // FullPrice 10, price 8 and unit "kg", this gives the struck 10 and then a red 8/kg. A
        // unit of "N" adds no suffix.
        if(pietanza.FullPrice>pietanza.price){
            if(pietanza.UnitMisPrezzo.equals("N")) {
                txtPrice.setText(Html.fromHtml("<strike>" + Utility.getPriceFormat(pietanza.FullPrice) + "</strike> <font color='red'>" + Utility.getPriceFormat(pietanza.price) + "</font>"));
            }else{
                txtPrice.setText(Html.fromHtml("<strike>" + Utility.getPriceFormat(pietanza.FullPrice) + "</strike> <font color='red'>" + Utility.getPriceFormat(pietanza.price)+ "/"+pietanza.UnitMisPrezzo + "</font>"));
            }
        }else {
            if(pietanza.UnitMisPrezzo.equals("N")) {
                txtPrice.setText(Utility.getPriceFormat(pietanza.price));
            }else{
                txtPrice.setText(Utility.getPriceFormat(pietanza.price)+"/"+pietanza.UnitMisPrezzo);
            }
        }

        ImageView imgCover=view.findViewById(R.id.imgCover);
        ViewGroup.LayoutParams layoutParams = imgCover.getLayoutParams();
        if(pietanza.feb.equals("F")) {
            imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            imgCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // A dish with an image loads it with rounded corners in a 340-pixel-wide slot. A dish
        // without one shrinks the slot to 5 pixels and hides it, leaving room for the text.
        if(!pietanza.img.equals("")){
            Log.i("GINGU","ROUNDO:"+pietanza.img);
            Picasso.get().load(Utility.mem().baseURLimage+pietanza.img).transform(new RoundedTransformation(50, 4)).into(imgCover);
            imgCover.setVisibility(View.VISIBLE);
            layoutParams.width=340;
        }else{
            layoutParams.width=5;
            imgCover.setVisibility(View.INVISIBLE);
        }
        imgCover.setLayoutParams(layoutParams);

        View viewSelected=view.findViewById(R.id.viewSelected);
        // A positive quantity in the shared order for this dish code shows the marker and appends
        // the quantity to the name, plus the unit unless UnitMisQta is "N". Both the marker and
        // the name are then painted in ColorCart.
        int quantPietanza= Utility.mem().ordine.quantPietanza(pietanza.code);
        if(quantPietanza>0){
            viewSelected.setVisibility(View.VISIBLE);
            if(pietanza.UnitMisQta.equals("N")){
                txtNome.setText(pietanza.value+" x "+quantPietanza);
            }else{
                txtNome.setText(pietanza.value+" x "+quantPietanza+" "+pietanza.UnitMisQta);
            }
            txtNome.setTextColor(Color.parseColor(Utility.mem().ColorCart));
            viewSelected.getBackground() .setColorFilter(Color.parseColor(Utility.mem().ColorCart), PorterDuff.Mode.MULTIPLY);
        }else{
            viewSelected.setVisibility(View.INVISIBLE);
            txtNome.setText(pietanza.value);
            txtNome.setTextColor(Color.parseColor(Utility.mem().ColorText));
        }

        if(!pietanza.pop.equals("")){
            TextView txtPop=view.findViewById(R.id.txtPop);
            txtPop.setText(pietanza.pop);
        }
        return view;
    }


}
