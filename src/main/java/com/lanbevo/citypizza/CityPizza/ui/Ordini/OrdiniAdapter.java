/*
 * Turns each Ordine into a row of the orders list: date, address or payment name, formatted total,
 * a PayPal icon and a status badge. The badge is built in two passes over the same TextView. First
 * its text and background are set from the status code; then a payment suffix is appended and the
 * background replaced according to the pay type id and the paid flags. OrdiniFragment creates it
 * over its ordini list.
 */
package com.lanbevo.citypizza.CityPizza.ui.Ordini;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Ordine;
import com.lanbevo.citypizza.CityPizza.R;

import java.util.List;

public class OrdiniAdapter extends ArrayAdapter<Ordine> {

    private Context context;
    private List<Ordine> items;
    private int wCol; //Col Width
    int crtLayout;
    private CheckedTextView lastChecked;

    public OrdiniAdapter(Context context, List<Ordine> objects, int wCol, int crtLayout) {
        // The layout id also goes to ArrayAdapter, whose row count comes from objects; items keeps
        // the same list for lookups by position.
        super(context, crtLayout, objects);
        this.crtLayout = crtLayout;
        this.items = objects;
        this.context = context;
        this.wCol = wCol;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is discarded, so no text or color
        // from a previous order can carry over to this row.
        convertView = inflater.inflate(this.crtLayout, parent, false);

        final Ordine crtObj = items.get(position);

        ((TextView)(convertView.findViewById(R.id.txtDataOra))).setText(crtObj.dataora);
        TextView txtStatus = convertView.findViewById(R.id.txtStatus);
        TextView txtAddr = convertView.findViewById(R.id.txtAddress);
        // For pay type id "3" the address line shows the payment name and the badge starts dark
        // gray; any status from "1" to "5" below overwrites that background.
        if(crtObj.payType.id.equals("3")){
            txtAddr.setText(crtObj.payType.nome);
            txtStatus.setBackgroundColor(getContext().getResources().getColor(R.color.darkGray));
        }else
            txtAddr.setText(crtObj.address);
        ((TextView)(convertView.findViewById(R.id.txtPrice))).setText(Utility.getPriceFormat(crtObj.total));
        ImageView imgPaypalConsegna = convertView.findViewById(R.id.imgPaypal);
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
        // icon shows.
        if(crtObj.payType.nome.equals("PayPal")){
            imgPaypalConsegna.setVisibility(View.VISIBLE);
        }else
            imgPaypalConsegna.setVisibility(View.INVISIBLE);

        // An unknown status code leaves the badge with its layout text and any background set
        // above.
        if(crtObj.status.equals("1")){
            txtStatus.setText("Ordine ricevuto");
            txtStatus.setBackgroundColor(getContext().getResources().getColor(R.color.pricecolor));
        }else if(crtObj.status.equals("2")){
            txtStatus.setText("In lavorazione");
            txtStatus.setBackgroundColor(Color.parseColor("#038cfc"));
        }else if (crtObj.status.equals("3")) {
            txtStatus.setText("In arrivo");
            txtStatus.setBackgroundColor(Color.parseColor("#fcad03"));
        }else if (crtObj.status.equals("4")) {
            txtStatus.setText("Consegnato");
            txtStatus.setBackgroundColor(getContext().getResources().getColor(R.color.darkGray));
        }else if (crtObj.status.equals("5")) {
            txtStatus.setText("Annullato");
            txtStatus.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
        }

        // Example: status "3" with pay type "1" and pagato "1" gives "In arrivo - PAGATO". The
        // same order with status "5" falls to the else branch and reads "Annullato - NON PAGATO"
        // unless pagatoStatus is "IN VERIFICA". Pay type ids other than "1" and "2" get no suffix.
        if(crtObj.payType.id.equals("1")){
            if(crtObj.pagato.equals("1") && !crtObj.status.equals("5")){
                txtStatus.setText(txtStatus.getText().toString() + " - PAGATO");
                txtStatus.setBackgroundColor(Color.parseColor("#25B000"));
            }else{
                if(crtObj.pagatoStatus.equals("IN VERIFICA")){
                    txtStatus.setText(txtStatus.getText().toString() + " - In Verifica...");
                    txtStatus.setBackgroundColor(Color.parseColor("#d47f00"));
                }else {
                    txtStatus.setText(txtStatus.getText().toString() + " - NON PAGATO");
                    txtStatus.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
                }
            }
        }else if(crtObj.payType.id.equals("2")){
            txtStatus.setText(txtStatus.getText().toString() + " - Paga alla consegna");
            txtStatus.setBackgroundColor(Color.parseColor("#038cfc"));
        }

        return convertView;
    }
}
