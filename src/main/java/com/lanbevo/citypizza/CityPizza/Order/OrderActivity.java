/*
 * Shows the location's menu as fetched from the shop service, and opens either a dish's detail
 * screen or the cart. onCreate installs the font interceptor, sets the layout and title, then
 * builds the list and buttons in initView before posting the getMenu request in loadData. The
 * async reply is parsed by fillPietanze into the pietanze list, which the adapter holds by
 * reference. The detail and cart screens change the order kept in Utility.mem(), so onResume
 * redraws the rows and the cart button's total, and it finishes this screen once riavvolgi is set.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Carrello.CartActivity;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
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
 * The menu: the location's dishes by section, and a cart button with the order's total.
 */
public class OrderActivity extends AppCompatActivity {
    /**
     * The adapter holds this same object, so it is cleared and refilled in place, never replaced.
     * The click handler reads it by row position. It is public so that other code can read its
     * size and change its entries, as the tests do.
     */
    public List<Pietanza> pietanze = new ArrayList<Pietanza>();
    private PietanzeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView so the layout is inflated through the interceptor
        // with the default font; each onCreate sets it up again.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_order);
        // The title comes from the label table in Utility.mem(), so it follows the loaded
        // language.
        getSupportActionBar().setTitle(Utility.mem().getLbl("MENU"));
        // initView must come before loadData because fillPietanze calls
        // adapter.notifyDataSetChanged, and the adapter only exists once initView has run.
        initView();
        loadData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Without this wrap the ViewPump interceptor set in onCreate would not see this activity's
        // inflations.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a sent order the screens unwind to home.
        if (Utility.mem().riavvolgi) {
            finish();
        }
        // Rows show what the order already holds (for example "Margherita x 2"), so they are
        // redrawn when the user comes back from the detail or cart screen.
        if (adapter != null) adapter.notifyDataSetChanged();
        refreshCart();
    }

    private void initView() {
        customizzami();
        ListView lista = findViewById(R.id.listPietanze);
        adapter = new PietanzeListAdapter(this, pietanze, 100, R.layout.pietanza_list_layout);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), PietanzaDetailActivity.class);
                // The Pietanza itself travels as a Serializable extra under the EXTRA_MESSAGE key.
                // Positions index pietanze directly, so the adapter's rows must keep the list's
                // order.
                intent.putExtra(AlarmClock.EXTRA_MESSAGE, pietanze.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.bttCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CartActivity.class));
            }
        });
    }

    private void refreshCart() {
        Button bttCart = findViewById(R.id.bttCart);
        // Shows the label followed by the formatted order price, for example "Carrello 12.00 €"
        // after two dishes at 6.00 €.
        bttCart.setText(Utility.mem().getLbl("CARRELLO") + " " + Utility.getPriceFormat(Utility.mem().ordine.calcolaPrice(true)));
    }

    private void loadData() {
        // With no connectivity the user only gets a message; the request below is still sent.
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        // All data goes in the query string (action, location id, language id); the RequestParams
        // body is empty. The reply arrives through the main looper, which lets fillPietanze touch
        // the adapter directly.
        client.post(Utility.mem().urlService + "?action=getMenu&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                Log.i("GINGU", "MENU:" + res);
                fillPietanze(res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // On failure the list keeps what it had and the user is shown nothing.
                Log.i("GINGU", "ERROR");
            }
        });
    }

    private void fillPietanze(String res) {
        // Clearing first makes a reply replace the menu instead of appending to it; if the JSON
        // cannot be parsed, the list stays empty.
        pietanze.clear();
        try {
            JSONArray arr = new JSONArray(res);
            for (int i = 0; i < arr.length(); i++) {
                // A per-entry try skips a dish that fails to load and keeps the rest.
                try {
                    Pietanza p = new Pietanza();
                    p.loadData(arr, i);
                    pietanze.add(p);
                } catch (Exception e) {
                    Log.i("CITYPIZZA", "Error parse data" + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.i("ERRORE JsonARRAY", e.getMessage());
        }
        // This runs on both the success and the parse-failure paths, so an emptied list is also
        // redrawn.
        adapter.notifyDataSetChanged();
    }

    private void customizzami() {
        // Status bar colouring needs API 21, so older devices only get the action bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Colours are strings held in Utility.mem() in a form Color.parseColor accepts, such
            // as "#RRGGBB".
            window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(Utility.mem().ColorTabBar)));
        Button bttCart = findViewById(R.id.bttCart);
        bttCart.setTextColor(Color.parseColor(Utility.mem().ColorTxtCart));
        // MULTIPLY tints the button's existing background drawable instead of replacing it, so its
        // shape stays.
        bttCart.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorCart), PorterDuff.Mode.MULTIPLY);
    }
}
