/*
 * Shows one dish received as an intent extra, lets the user choose a quantity, links to the
 * ingredient editor, and adds the dish to the shared order held by Utility.mem(). onCreate reads
 * the dish into p and calls initView, which styles the screen and wires the quantity, edit and add
 * buttons. onResume runs after onCreate and again on each return to the screen, and rebuilds the
 * variation list and description from p's current state. Each handler changes p.quantita and then
 * calls calcolaPrezzo, which redraws the quantity and total. The add handler logs an analytics
 * event and closes the screen.
 */
package com.lanbevo.citypizza.CityPizza.Order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.R;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class PietanzaDetailActivity extends AppCompatActivity {
    /**
     * The dish shown here. Every handler and calcolaPrezzo read this one object, and the quantity
     * buttons change its quantita in place.
     */
    public Pietanza p;
    private FirebaseAnalytics mFirebaseAnalytics;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font interceptor is installed before setContentView, so views inflated from the
        // layout get the default font. attachBaseContext supplies the wrapped context that the
        // interceptor works through.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_pietanza_detail);

        // The dish arrives as a Serializable extra under the AlarmClock.EXTRA_MESSAGE key. p is
        // dereferenced right after this, so the caller must supply it.
        this.p=(Pietanza)getIntent().getSerializableExtra(AlarmClock.EXTRA_MESSAGE);
        // Publishes this activity in the shared Utility.mem() holder as pda.
        Utility.mem().pda=this;

        getSupportActionBar().setTitle(p.value);


        initView();


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("GINGU","ONRESUME");
        TextView txtVar=findViewById(R.id.txtVariazioni);
        String tx="";
        // The exclusive variation, if any, comes first with a bullet, then each addition with a
        // plus, all in green. Each removed ingredient gets a red minus.
        if(p.variazioneEsclusiva!=null){
            tx+="<font color='#00911f'> \u2022 "+p.variazioneEsclusiva.nome+"</font><br/>";
        }
        for(int i=0;i<p.variazioni.size();i++){
            tx+="<font color='#00911f'> + "+p.variazioni.get(i).nome+"</font><br/>";
        }
        // removed ingredients are listed before the additions
        String txRemove="";
        for(int i=0;i<p.ingDaTogliere.size();i++){
            txRemove+="<font color='#910007'> - "+p.ingDaTogliere.get(i).nome+"</font><br/>";
        }
        txtVar.setText(Html.fromHtml(txRemove+tx));

        TextView txtDescr=findViewById(R.id.txtDescr);
        // Replaces the plain text set in initView with HTML. With summary "Tomato" and subtitle
        // "Spicy" it shows Tomato, then a line break, then Spicy in small type. An empty summary
        // shows the subtitle alone.
        String descr=p.summary;
        if(descr.equals("")){
            descr=p.subtitle;
        }else{
            descr+=" <br/> <small>"+p.subtitle+"</small>";
        }
        // The surcharge note appears only when PriceFirstAdd is positive and at least one addition
        // is chosen.
        if(p.PriceFirstAdd>0 && p.variazioni.size()>0){
            descr+=" <br/><small>(extra di "+Utility.getPriceFormat(p.PriceFirstAdd)+" per la selezione di aggiunte)</small>";
        }
        txtDescr.setText(Html.fromHtml(descr));

        calcolaPrezzo();
    }
    private void initView(){
        // Colors are applied first. customizzami looks up views, so it relies on setContentView
        // having already run.
        customizzami();

        Button bttModifica=findViewById(R.id.bttModificaIngredienti);
        ImageView imgCover=findViewById(R.id.imgCover);
        // Without an image, nothing is loaded and the cover's height is set to twice the edit
        // button's layout height.
        if(!p.img.equals("")){
            Picasso.get().load(Utility.mem().baseURLimage+p.img).into(imgCover);
        }else{
            ViewGroup.LayoutParams layoutParams = imgCover.getLayoutParams();
            layoutParams.height =bttModifica.getLayoutParams().height*2;
            imgCover.setLayoutParams(layoutParams);
        }
        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText(p.value);

        TextView txtDescr=findViewById(R.id.txtDescr);
        if(p.summary.equals("")){
            txtDescr.setText(p.subtitle);
        }else{
            txtDescr.setText(p.summary);
        }
        // Dishes whose feb is "B" fit the whole picture and hide the ingredient button. All other
        // dishes crop the picture to fill the view.
        if(p.feb.equals("B")){
            imgCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bttModifica.setVisibility(View.INVISIBLE);
        }else{
            imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        //numero piatti
        TextView txtQuant=findViewById(R.id.txtQuant);
        // Starts by showing the minimum orderable amount. calcolaPrezzo does the same while
        // quantita is 0.
        txtQuant.setText(""+p.MinOrdinabile);
        Button bttMinus=findViewById(R.id.bttMinus2);
        bttMinus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    int cur=p.quantita;
                    // At or below the minimum, the count is pinned to MinOrdinabile. Otherwise it
                    // drops by one step. With minimum 1 and step 1, 3 becomes 2, 1 stays 1, and 0
                    // becomes 1.
                    if(cur<=p.MinOrdinabile){
                        cur=p.MinOrdinabile;
                    }else{
                        cur-=p.UnitMisStep;
                    }
                    p.quantita=cur;
                    calcolaPrezzo();
                }catch(Exception ex){
                    Log.i("GINGU","QUANT ERROR");
                }
            }
        });
        Button bttPlus=findViewById(R.id.bttMinus);
        bttPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    Log.i("GINGU","CIOOOO");
                    int cur=p.quantita;
                    // A count of 0 is first raised to the minimum. It then grows by one step
                    // unless it already reaches MaxOrdinabile. With minimum 2, step 2 and maximum
                    // 10, 0 becomes 4 and 10 stays 10.
                    if(cur==0){
                        cur=p.MinOrdinabile;
                    }
                    if(cur>=p.MaxOrdinabile){
                        cur=p.MaxOrdinabile;
                    }else{
                        cur+=p.UnitMisStep;
                    }
                    p.quantita=cur;
                    Log.i("GINGU",""+cur);

                    calcolaPrezzo();
                }catch(Exception ex){
                    Log.i("GINGU","QUANT ERROR");
                }
            }
        });

        bttModifica.setText(Utility.mem().getLbl("MODIFICAINGREDIENTI"));
        bttModifica.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the ingredient editor with no extras. onResume redraws the variations once
                // the user returns.
                Intent intent = new Intent(getApplicationContext(), ModificaIngredientiActivity.class);
                startActivity(intent);
            }
        });

        if(!p.pop.equals("")){
            TextView txtPop=findViewById(R.id.txtPop);
            txtPop.setText(p.pop);
        }

        calcolaPrezzo();
        initAddToOrder();
    }

    private void initAddToOrder(){
        Button bttAddToOrder=findViewById(R.id.bttAddToOrder);
        bttAddToOrder.setText(Utility.mem().getLbl("AGGIUNGIORDINE"));
        bttAddToOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While fewer variations are chosen than NumVarObbligatorie, this button opens the
                // ingredient editor instead of adding. A dish therefore never enters the order
                // without its required choices.
                if(p.NumVarObbligatorie>p.getVariazioniCount()){
                    Intent intent = new Intent(getApplicationContext(), ModificaIngredientiActivity.class);
                    startActivity(intent);
                }else {
                    // A dish never enters the order with quantity 0. It gets the minimum the screen
                    // showed, and at least 1.
                    if(p.quantita==0){
                        p.quantita=Math.max(p.MinOrdinabile, 1);
                    }
                    Utility.mem().ordine.pietanze.add(p);

                    Bundle params = new Bundle();

                    // CURRENCY is the ISO code of the prices, and VALUE the amount of this line.
                    params.putString(FirebaseAnalytics.Param.CURRENCY,"EUR");
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,p.feb);
                    params.putString(FirebaseAnalytics.Param.ITEM_ID,p.code);
                    params.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, Utility.mem().location);
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME,p.value);
                    // PRICE and VALUE both carry getTotalPrice(), the same figure calcolaPrezzo
                    // displays for the chosen quantity.
                    params.putDouble(FirebaseAnalytics.Param.PRICE,p.getTotalPrice());
                    params.putLong(FirebaseAnalytics.Param.QUANTITY,p.quantita);
                    params.putDouble(FirebaseAnalytics.Param.VALUE,p.getTotalPrice());

                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, params);
                    finish();
                }
            }
        });
    }



    private void customizzami(){
        // setStatusBarColor exists only from API 21, so the status bar is tinted only on those
        // versions. The action bar below is tinted on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));

        Button bttModifica=findViewById(R.id.bttModificaIngredienti);
        // The colors are strings from the shared holder. Color.parseColor throws
        // IllegalArgumentException on a string it can't parse, so one bad value stops the screen
        // from opening.
        bttModifica.setTextColor(Color.parseColor(Utility.mem().ColorBg));
        // MULTIPLY tints the button's existing background drawable instead of replacing it.
        bttModifica.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        Button bttAggOrdine=findViewById(R.id.bttAddToOrder);
        bttAggOrdine.setTextColor(Color.parseColor(Utility.mem().ColorBg));
        bttAggOrdine.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);


        TextView txtNome=findViewById(R.id.txtTitle);
        txtNome.setTextColor(Color.parseColor(Utility.mem().ColorText));

        TextView txtDescr=findViewById(R.id.txtDescr);
        txtDescr.setTextColor(Color.parseColor(Utility.mem().ColorText));

        TextView txtPrice=findViewById(R.id.txtPrice);
        txtPrice.setTextColor(Color.parseColor(Utility.mem().ColorPrice));
    }

    private void calcolaPrezzo(){
        TextView txtPrice=findViewById(R.id.txtPrice);
        TextView txtQuant=findViewById(R.id.txtQuant);
        // A quantity of 0 means nothing has been chosen yet, so the minimum is shown in its place.
        if(p.quantita==0)
            txtQuant.setText(""+p.MinOrdinabile);
        else
            txtQuant.setText(""+ p.quantita);
        // When UnitMisQta is "N", only the formatted total appears. Any other value is put in
        // front of it: "kg" gives "kg, " followed by the total.
        if(p.UnitMisQta.equals("N")) {
            txtPrice.setText(Utility.getPriceFormat(p.getTotalPrice()));
        }else{
            txtPrice.setText(p.UnitMisQta+", "+Utility.getPriceFormat(p.getTotalPrice()));
        }
    }
}
