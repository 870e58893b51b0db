/*
 * Lets the user toggle the choices of the dish held in Utility.mem().pda.p, changing that Pietanza
 * in place. initView builds two parallel lists, righe with the Variazione of each row and testi
 * with its label, and shows testi in a multiple-choice ListView. A tap finds which offer list
 * holds the row's Variazione and toggles it as the exclusive choice, an addition or an ingredient
 * to remove. segnaScelte then redraws every check mark from the dish's state. Closing needs no
 * result, because the edits are already on the shared dish.
 */
package com.lanbevo.citypizza.CityPizza.Order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.Model.Variazione;
import com.lanbevo.citypizza.CityPizza.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the dish of the detail screen (Utility.mem().pda.p): one exclusive variation, the
 * additions and the ingredients to remove. The detail screen shows the choices when it resumes.
 */
public class ModificaIngredientiActivity extends AppCompatActivity {
    /**
     * A reference to the shared dish, so each tap changes the dish that the detail screen shows.
     */
    private Pietanza p;
    // One row per choice: the exclusive variations first, then the additions, then the ingredients.
    private final List<Variazione> righe = new ArrayList<Variazione>();
    /**
     * The label of each row, at the same index as righe; these are what the adapter shows.
     */
    private final List<String> testi = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_modifica_ingredienti);
        // pda must already hold a dish when this screen is created.
        p = Utility.mem().pda.p;
        getSupportActionBar().setTitle(p.value);
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initView() {
        customizzami();
        ((TextView) findViewById(R.id.txtTitle)).setText(Utility.mem().getLbl("MODIFICAINGREDIENTI"));

        // Exclusive choices get a bullet and additions get a + with their price; ingredients get a
        // - and no price.
        for (Variazione v : p.variazioniEsclusive) addRiga(v, " \u2022 " + v.nome + " (+ " + Utility.getPriceFormat(v.prezzo) + ")");
        for (Variazione v : p.aggiunte) addRiga(v, " + " + v.nome + " (+ " + Utility.getPriceFormat(v.prezzo) + ")");
        for (Variazione v : p.ingredienti) addRiga(v, " - " + v.nome);

        final ListView lista = findViewById(R.id.listVariazioni);
        // Multiple-choice mode keeps a mark per row. The list does not limit the exclusive rows to
        // one mark; segnaScelte does.
        lista.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, testi));
        // Marks the rows already chosen before this screen opened.
        segnaScelte(lista);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Variazione v = righe.get(position);
                // Variazione does not override equals, so contains and remove match the very
                // objects from the offer lists that fill righe.
                if (p.variazioniEsclusive.contains(v)) {
                    // Only one exclusive variation: tapping the chosen one clears it.
                    p.variazioneEsclusiva = (p.variazioneEsclusiva == v) ? null : v;
                } else if (p.aggiunte.contains(v)) {
                    // remove returns false when the addition was not chosen, so one line toggles
                    // it: removed if present, added otherwise.
                    if (!p.variazioni.remove(v)) p.variazioni.add(v);
                } else if (!p.ingDaTogliere.remove(v)) {
                    // Reached only for ingredient rows that were not yet marked; a second tap
                    // takes the ingredient out of ingDaTogliere again.
                    p.ingDaTogliere.add(v);
                }
                // Every mark is recomputed, because choosing one exclusive variation must unmark
                // the one chosen before.
                segnaScelte(lista);
            }
        });

        Button bttCompletato = findViewById(R.id.bttCompletato);
        bttCompletato.setText(Utility.mem().getLbl("COMPLETATO"));
        bttCompletato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edits were made on the dish as they were tapped, so closing the screen is
                // all that is left.
                finish();
            }
        });
    }

    private void addRiga(Variazione v, String testo) {
        righe.add(v);
        testi.add(testo);
    }

    private void segnaScelte(ListView lista) {
        for (int i = 0; i < righe.size(); i++) {
            Variazione v = righe.get(i);
            // The exclusive choice is compared by identity. For example, with exclusive B chosen,
            // tapping C sets variazioneEsclusiva to C and this loop clears B's mark.
            lista.setItemChecked(i, v == p.variazioneEsclusiva || p.variazioni.contains(v) || p.ingDaTogliere.contains(v));
        }
    }

    private void customizzami() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));
        ((TextView) findViewById(R.id.txtTitle)).setTextColor(Color.parseColor(Utility.mem().ColorText));
        Button bttCompletato = findViewById(R.id.bttCompletato);
        bttCompletato.setTextColor(Color.parseColor(Utility.mem().ColorBg));
        // MULTIPLY tints the button's own background with ColorBgBtn and keeps its shape.
        bttCompletato.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);
    }
}
