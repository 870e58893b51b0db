/*
 * Fills a list with UserDetail rows, each showing a text value, an optional icon and an edit
 * indicator, inflated from the layout id given to the constructor. A row whose type is "EMAIL"
 * hides the edit indicator and takes the button colour, while the others show it and use the text
 * colour.
 */
package com.lanbevo.citypizza.CityPizza.Utente;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.UserDetail;
import com.lanbevo.citypizza.CityPizza.R;

import java.util.List;

public class UserDetailListAdapter extends ArrayAdapter<UserDetail> {

    private Context context;
    int crtLayout;
    private List<UserDetail> items;
    private int wCol;
    public UserDetailListAdapter(Context context,
                                 List<UserDetail> items, int wCol, int crtLayout) {
        super(context, crtLayout, items);
        this.crtLayout = crtLayout;
        this.items = items;
        this.context = context;
        this.wCol = wCol;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call; convertView is not reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(crtLayout, parent,false);


        UserDetail rowItem = items.get(position);

        TextView txtDettaglio = view.findViewById(R.id.txtDettaglio);
        txtDettaglio.setText(rowItem.value);

        ImageView imgDettaglio =view.findViewById(R.id.imgDettaglio);
        // -1 means the row has no icon. INVISIBLE instead of GONE keeps the icon's space so the
        // texts of all rows stay aligned.
        if(rowItem.icon!=-1)
        {
            imgDettaglio.setVisibility(View.VISIBLE);
            imgDettaglio.setImageResource(rowItem.icon);
        }
        else
        {
            imgDettaglio.setVisibility(View.INVISIBLE);
        }

        ImageView imgCambialo =view.findViewById(R.id.imgCambialo);

        // Only the exact type "EMAIL" gets this treatment; every other type, including different
        // case, gets the default branch.
        if(rowItem.type.equals("EMAIL")) {
            imgCambialo.setVisibility(View.INVISIBLE);
            txtDettaglio.setTextColor(Color.parseColor(Utility.mem().ColorBgBtn));
        }
        else
        {
            imgCambialo.setVisibility(View.VISIBLE);
            txtDettaglio.setTextColor(Color.parseColor(Utility.mem().ColorText));
        }
        return view;
    }
}
