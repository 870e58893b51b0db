/*
 * Shows a list of delivery times and writes the tapped one into the shared order. onCreate
 * installs the font and sets the layout; initView then binds an ArrayAdapter to orari, and
 * loadData asks the service's getOrari action for the times. The reply refills that same list and
 * notifies the adapter. A tap wraps the text in an Orario, stores it on Utility.mem().ordine and
 * closes the screen. The bar colours come from the shared theme values.
 */
package com.lanbevo.citypizza.CityPizza.Orario;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Orario;
import com.lanbevo.citypizza.CityPizza.R;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists today's delivery times from the service; the chosen one becomes the order's orario.
 */
public class OrarioActivity extends AppCompatActivity {
    /**
     * The adapter holds this very list, so it is cleared and refilled in place rather than
     * reassigned.
     */
    public List<String> orari = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump is set up before setContentView, so the inflated views already get the default
        // font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_orario);
        getSupportActionBar().setTitle(Utility.mem().getLbl("SCEGLIORARIO"));
        // initView must run before loadData, because the reply handler calls notifyDataSetChanged
        // on the adapter that initView creates.
        initView();
        loadData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept inflation and apply the Calligraphy
        // font.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initView() {
        customizzami();
        ((TextView) findViewById(R.id.txtTitle)).setText(Utility.mem().getLbl("SCEGLIORARIO"));
        ListView lista = findViewById(R.id.listOrari);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, orari);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Orario orario = new Orario();
                // The list shows the raw strings, so the position indexes orari directly.
                orario.value = orari.get(position);
                Utility.mem().ordine.orario = orario;
                // The choice lives in the shared order, so nothing is passed back as an activity
                // result.
                finish();
            }
        });
    }

    private void loadData() {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.post(Utility.mem().urlService + "?action=getOrari&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang, new RequestParams(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    JSONArray arr = new JSONArray(res);
                    // Clearing first makes a repeated load replace the times instead of appending
                    // to them.
                    orari.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        // Each element is an object whose Orario field is the text shown, such as
                        // "19:30".
                        orari.add(arr.getJSONObject(i).getString("Orario"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Parse errors are only logged, and the adapter is not notified.
                    Log.i("ERRORE getOrari", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // A failed request is only logged, so on a first load the list stays empty.
                Log.i("GINGU", "ERROR");
            }
        });
    }

    private void customizzami() {
        // Colouring the status bar needs API 21; older devices get only the action bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));
        ((TextView) findViewById(R.id.txtTitle)).setTextColor(Color.parseColor(Utility.mem().ColorText));
    }
}
