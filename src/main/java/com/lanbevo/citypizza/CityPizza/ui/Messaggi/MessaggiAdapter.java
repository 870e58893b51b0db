/*
 * Shows Messaggio items as list rows, filling each row's date-time, title and description text
 * views from the item at that position. The constructor hands the list to ArrayAdapter, which
 * supplies the row count, while getView reads the same list directly by position and inflates the
 * layout given as layoutResID.
 */
package com.lanbevo.citypizza.CityPizza.ui.Messaggi;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lanbevo.citypizza.CityPizza.Core.Messaggio;
import com.lanbevo.citypizza.CityPizza.R;

import java.util.List;

public class MessaggiAdapter extends ArrayAdapter<Messaggio> {

    /**
     * This is the same list object passed to super, so caller changes affect both the count and
     * the row contents once the adapter is notified.
     */
    private List<Messaggio> items;
    int crtLayout;
    private Context context;
    private int wCol;

    private CheckedTextView lastChecked;




    public MessaggiAdapter(Context context, List<Messaggio> items, int wCol, int layoutResID) {
        super(context, layoutResID,items);
        this.crtLayout = layoutResID;
        this.items = items;
        this.context = context;
        this.wCol=wCol;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new row view is inflated on every call
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(crtLayout, parent, false);
        final Messaggio messaggio = items.get(position);
        // A null entry returns the freshly inflated row with its layout's default text left
        // unchanged.
        if (messaggio != null) {
            TextView txtDataOra=vi.findViewById(R.id.txtDataOra);
            txtDataOra.setText(messaggio.dataora);

            TextView txtTitle=vi.findViewById(R.id.txtTitle);
            txtTitle.setText(messaggio.title);
            Log.i("DEVTAG",messaggio.title);

            TextView txtDescr=vi.findViewById(R.id.txtDescr);
            txtDescr.setText(messaggio.description);

        }
        return vi;
    }



}
