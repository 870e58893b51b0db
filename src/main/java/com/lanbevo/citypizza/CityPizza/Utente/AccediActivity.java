/*
 * Shows an entry screen for users who are not logged in, with three actions: open the registration
 * screen, open a login dialog, or start password recovery, each handled by a Utility helper or
 * another activity. Every label comes from Utility.mem().getLbl by key, and every colour is a
 * string from Utility.mem() parsed with Color.parseColor, so a malformed colour string throws
 * IllegalArgumentException while the view is being built. Each time the screen resumes it checks
 * for a logged user and closes itself if one exists.
 */
package com.lanbevo.citypizza.CityPizza.Utente;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AccediActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump must be configured before setContentView, because the layout is inflated there
        // and the Calligraphy interceptor can only apply the default font, or a per-view fontPath
        // attribute, to views inflated after this call.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                        .setFontAttrId(R.attr.fontPath)
                            .build()))
                .build());
        setContentView(R.layout.activity_accedi);
        this.getSupportActionBar().setTitle(Utility.mem().getLbl("ACCEDIOENTRA"));
        this.initView();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump, so the
        // Calligraphy interceptor set up in onCreate applies the fonts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in onResume, not onCreate, so it fires on first display and also whenever
        // the user comes back to this screen; a non-null user means a session exists and the entry
        // screen is no longer needed.
        if(new Utility().getUserLogged(getApplicationContext())!=null)
        {
            //User già loggato. Torna indietro
            finish();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and both
     * exist only from Lollipop (API 21), hence the version guard. MULTIPLY blends the configured
     * colour into each button's existing background drawable instead of replacing it.
     */
    private void customizzami() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }

        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));
        ((Button)findViewById(R.id.bttRegistrati)).setTextColor(Color.parseColor(Utility.mem().ColorBg));
        ((Button)findViewById(R.id.bttRegistrati)).getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        ((Button)findViewById(R.id.bttAccedi)).setTextColor(Color.parseColor(Utility.mem().ColorBg));
        ((Button)findViewById(R.id.bttAccedi)).getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        ((Button)findViewById(R.id.bttPasswordDimenticata)).setTextColor(Color.parseColor(Utility.mem().ColorTxtBtnTrasparent));
        ((Button)findViewById(R.id.bttPasswordDimenticata)).getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBg), PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Relies on setContentView having run, since every findViewById here would otherwise return
     * null; colours are applied before texts and listeners.
     */
    private void initView() {
        this.customizzami();

        ((TextView)findViewById(R.id.txtIntro)).setText(Utility.mem().getLbl("CISIAMO"));
        ((TextView)findViewById(R.id.txtOppure)).setText(Utility.mem().getLbl("OPPURE"));

        Button bttRegistrati = findViewById(R.id.bttRegistrati);
        bttRegistrati.setText(Utility.mem().getLbl("REGISTRATIBTT"));
        bttRegistrati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apriRegistrati();
            }
        });
        Button bttAccedi = findViewById(R.id.bttAccedi);
        bttAccedi.setText(Utility.mem().getLbl("ACCEDI"));
        bttAccedi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginDialog();
            }
        });
        Button bttPasswordDimenticata = findViewById(R.id.bttPasswordDimenticata);
        bttPasswordDimenticata.setText(Utility.mem().getLbl("RECPWD"));
        bttPasswordDimenticata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.showLoginRecuperaPassword(AccediActivity.this);
            }
        });

    }

    /**
     * This screen is finished after launching registration, so pressing back from the registration
     * screen does not land here again.
     */
    private void apriRegistrati() {
        startActivity(new Intent(this.getApplicationContext(), RegistratiActivity.class));
        this.finish();
    }

    private void showLoginDialog() {
        Utility.showLoginDialog(this,true);
    }


}
