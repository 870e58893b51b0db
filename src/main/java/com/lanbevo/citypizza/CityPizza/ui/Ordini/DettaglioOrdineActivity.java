/*
 * Shows the detail screen of one order handed over in the launching Intent. onCreate first
 * installs the Calligraphy font interceptor and then inflates the layout. It then reads the
 * Ordine, calls initFields to fill the text rows and item list, and finally calls customizzami to
 * recolor them with the colors held by Utility.mem(). attachBaseContext wraps the context so the
 * interceptor is applied when the layout is inflated.
 */
package com.lanbevo.citypizza.CityPizza.ui.Ordini;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevo.citypizza.CityPizza.Carrello.CartAdapter;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Ordine;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class DettaglioOrdineActivity extends AppCompatActivity {
    /**
     * Once initFields runs, this points at the order's own pietanze list rather than at a copy of
     * it.
     */
    public List<Pietanza> itemsCart = new ArrayList<>();
    private Ordine ordine = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise the views inflated there would not get the
        // default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                ))
                .build());
        this.setContentView(R.layout.activity_dettaglio_ordine);
        // Read before initFields, which dereferences ordine without a null check; the key "Ordine"
        // matches the extra put by OrdiniFragment.
        ordine = (Ordine)getIntent().getSerializableExtra("Ordine");
        initFields();
        customizzami();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Colors are held as strings and turned into ints by Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void customizzami(){
        /** Colora la status bar */
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window=this.getWindow();
            // Without this flag the window does not draw the status bar background, and the color
            // set next would have no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));
        ((TextView)findViewById(R.id.txtDataOra)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtAddress)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtPagamento)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtTotal)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        ((TextView)findViewById(R.id.txtTotalprice)).setTextColor(Color.parseColor(Utility.mem().ColorPrice));
    }

    /**
     * Each label comes from getLbl and its value is wrapped in b tags, so Html.fromHtml renders
     * the label plain and the value bold, for example the label, a colon, then the address in
     * bold.
     */
    private void initFields() {
        ((TextView)findViewById(R.id.txtDataOra)).setText(Html.fromHtml(Utility.mem().getLbl("ORDINEDEL") +  ": <b>" + ordine.dataora + "</b>"));
        ((TextView)findViewById(R.id.txtAddress)).setText(Html.fromHtml(Utility.mem().getLbl("CONSEGNAA") +  ": <b>" + ordine.address + "</b>"));
        ((TextView)findViewById(R.id.txtPagamento)).setText(Html.fromHtml(Utility.mem().getLbl("PAGECONSEGNA") + ": <b>" + ordine.payType.nome + "</b>"));
        ((TextView)findViewById(R.id.txtTotalprice)).setText(Utility.getPriceFormat(ordine.total));
        ((TextView)findViewById(R.id.txtTotal)).setText(Utility.mem().getLbl("TOTDAPAGARE"));

        // With zero or negative coins, the coins text view keeps whatever text the layout gives
        // it.
        if(ordine.coins > 0){
            ((TextView)findViewById(R.id.txtCoinsGuadagnati)).setText(Utility.mem().getLbl("COINSGUADAGNATI") + ": " + ordine.coins + "\ud83d\udcb0");
        }

        // Any exception while building the item list is only logged; the header rows filled above
        // stay visible.
        try{
            ListView carrello = findViewById(R.id.listContenutoOrdine);
            itemsCart = ordine.pietanze;

            CartAdapter adapter = new CartAdapter(this, itemsCart, 100, R.layout.cartitem_list_layout, true);
            carrello.setAdapter(adapter);
            carrello.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }catch (Exception e){
            Log.i("ERRORE JsonARRAY", e.getMessage());
        }
    }
}
