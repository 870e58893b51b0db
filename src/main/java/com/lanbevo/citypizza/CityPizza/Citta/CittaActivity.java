/*
 * Shows a list of the delivery points held in Utility.mem().punticonsegna, with a title and a
 * confirm button that closes the activity. onCreate installs a ViewPump/Calligraphy font
 * interceptor and inflates the layout. It then binds the list through CittaAdapter, passing along
 * the intent's AlarmClock.EXTRA_MESSAGE string, and sets the label texts. Once the window is
 * attached, onAttachedToWindow pins the window to the bottom of the screen and applies the colors
 * and button text stored in Utility.mem().
 */
package com.lanbevo.citypizza.CityPizza.Citta;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.PuntoConsegna;
import com.lanbevo.citypizza.CityPizza.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class CittaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Crea Oggetto per la gestione del font personalizzato
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // setContentView has to run before loadData and initView, because both look up views by id
        // and findViewById finds nothing before the layout is inflated.
        setContentView(R.layout.activity_citta);

        // This is null when the launching intent carries no such extra; it is passed to the
        // adapter as it is.
        String message = getIntent().getStringExtra(AlarmClock.EXTRA_MESSAGE);
        loadData(message);

        this.initView();

        // Portrait is requested only below API 26 (Android O); on O and later the orientation is
        // left as declared elsewhere.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initView() {
        TextView mainTitle = this.findViewById(R.id.txtTitle);
        mainTitle.setText(Utility.mem().getLbl("SELEZIONACITTA"));

        Button button = this.findViewById(R.id.bttCompletato);
        button.setText(Utility.mem().getLbl("CONFERMACITTA"));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });

    }

    private void loadData(String message) {
        ListView lst = this.findViewById(R.id.listCitta);
        // The adapter receives the shared list itself, so a row position is also an index into
        // Utility.mem().punticonsegna, which is what the click handler relies on.
        CittaAdapter adapter = new CittaAdapter(this, Utility.mem().punticonsegna, 100, R.layout.citta_list_layout, message);
        lst.setAdapter(adapter);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("CITYAPP", "CLICCATOOO");
                // position indexes the same list the adapter was built from, so this is the tapped
                // delivery point.
                PuntoConsegna sel = Utility.mem().punticonsegna.get(position);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's Calligraphy interceptor apply fonts to the views
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void customizzami() {
        TextView lblTitle = this.findViewById(R.id.txtTitle);
        // These color strings are filled by CityGram.loadLocation; Color.parseColor throws on a
        // string it cannot parse, and the catch in onAttachedToWindow only prints it, leaving the
        // remaining steps undone.
        lblTitle.setTextColor(Color.parseColor(Utility.mem().ColorText));

        Button bttConferma = this.findViewById(R.id.bttCompletato);
        bttConferma.setTextColor(Color.parseColor(Utility.mem().ColorTextBtn));
        // MULTIPLY tints the existing background drawable with the color instead of replacing the
        // drawable. This method runs after initView, so the text set here replaces the
        // CONFERMACITTA label.
        bttConferma.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);
        bttConferma.setText(Utility.mem().getLbl("COMPLETATO"));
    }

    //Con questo metodo gestisco la posizione della finestra
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            View view = getWindow().getDecorView();
            // Once the view is attached to the window, the decor view's params are
            // WindowManager.LayoutParams; updateViewLayout pushes the changed gravity to the live
            // window.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            WindowManager wm = getWindowManager();
            wm.updateViewLayout(view, lp);

            // This call sits inside the try, so an exception from the window update or from color
            // parsing is only printed and the screen stays uncustomized.
            customizzami();//CUSTOMIZZA I COMPONENUTI DELLA FINESTRA


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
