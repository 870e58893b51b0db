/*
 * Shows the logged-in user's orders. onCreateView fills the title and, when a stored user has a
 * non-empty token, calls loadData; otherwise showRequireLogin offers a dialog that moves to the
 * account section. loadData posts the token to the service with action getOrdiniUser. On success,
 * fillOrdini parses the JSON array into ordini, may prompt about an unpaid PayPal order, and
 * attaches an OrdiniAdapter over that list. Taps then reopen PayPal payment in the browser, warn
 * about a payment still being verified, or open DettaglioOrdineActivity for the order.
 */
package com.lanbevo.citypizza.CityPizza.ui.Ordini;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Ordine;
import com.lanbevo.citypizza.CityPizza.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OrdiniFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Shared by fillOrdini, which refills it, the OrdiniAdapter that renders it, and the click
     * listener that indexes it by row position; all three use this same list object.
     */
    public List<Ordine> ordini = new ArrayList<>();

    public OrdiniFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments set on the Bundle are restored by the framework when the fragment is recreated,
     * and onCreate reads them back into mParam1 and mParam2.
     */
    public static OrdiniFragment newInstance(String param1, String param2) {
        OrdiniFragment fragment = new OrdiniFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private void loadData(final View view){
        Log.i("GINGU", "CARICO ORDINI");
        //CHECK CONNETTIVITA'
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }

        // The two arguments are the ports used for plain HTTP and for HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(80,443);

        RequestParams params = new RequestParams();

        // getUserLogged is not null here because onCreateView only calls loadData after checking
        // it.
        params.add("token", Utility.mem().getUserLogged(getContext()).token);
        params.add("start","0");
        params.add("limit","100");

        /** Carica la lista degli ordini dell'utente */
        String url =  Utility.mem().urlService + "?action=getOrdiniUser&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang;
        // The handler is called back on the looper of the thread that sent the request, here the
        // main thread, which lets fillOrdini touch views directly; on failure only a log line is
        // written and the list is left as it was.
        client.post(url,params ,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("GINGU", "RESULT:" + responseString + Utility.mem().urlService);
                // The root view from onCreateView is passed on because fillOrdini needs it to find
                // the list.
                fillOrdini(responseString, view);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("GINGU","ERROR");
            }
        });
    }

    /**
     * Elements are parsed one by one: a malformed element is logged and skipped while the others
     * are still listed. ordini is cleared first, so a reload replaces the rows already held.
     */
    private void fillOrdini(String responseString, final View view){
        ordini.clear();
        try{
            JSONArray jsonArr = new JSONArray(responseString);
            for (int i=0;i<jsonArr.length();i++){
                try{
                    Ordine ord = new Ordine();
                    ord.loadData(jsonArr,i);
                    // Only the first element is checked, so at most one prompt appears per load.
                    // For example, a first order paid by PayPal with pagato "0" and a pagatoStatus
                    // other than "IN VERIFICA" raises it, while an equally unpaid third order does
                    // not.
                    if(i==0 && ord.payType.nome.equals("PayPal")){
                        if(ord.pagato.equals("0")){
                            if(!ord.pagatoStatus.equals("IN VERIFICA")){
                                // Not cancelable, so the user must pick "No" or the payment
                                // button; the positive button opens formPayPal.php in the browser
                                // with the location and this order's id.
                                new MaterialStyledDialog.Builder(getContext())
                                        .setDescription(Utility.mem().getLbl("Il tuo ordine di " + Utility.getPriceFormat(ord.total) + " risulta non pagato. Vuoi riprovare adesso il pagamento con PayPal?"))
                                        .setTitle(Utility.mem().getLbl("Ordine non pagato"))
                                        .setStyle(Style.HEADER_WITH_ICON)
                                        .setCancelable(false)
                                        .setIcon(R.drawable.done)
                                        .setHeaderColor(R.color.warning)
                                        .withDarkerOverlay(true)
                                        .setNegativeText("No")
                                        .setPositiveText("Si, paga ora")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.mem().baseURL + "admin/formPayPal.php?IDLocation=" + Utility.mem().location + "&IDOrdine=" + ord.id));
                                                startActivity(intent);
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                    // Reached only if loadData and the prompt check did not throw; an exception in
                    // either drops this order from the list.
                    ordini.add(ord);
                }catch (Exception e){
                    Log.i("CITYPIZZA", "Error parse data" + e.getMessage() + "  " + e.getStackTrace());
                }
            }

            Log.i("GINUG", "QUI ARRIVOOO");
            ListView lstOrdini = view.findViewById(R.id.listMessaggi);
            // The adapter wraps ordini itself, so the row positions passed to the click listener
            // match indexes in ordini.
            OrdiniAdapter adapter = new OrdiniAdapter(getContext(), ordini, 100, R.layout.ordini_list_layout);
            lstOrdini.setAdapter(adapter);
            lstOrdini.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Log.i("GINGU", "CLICCATOOO");
                    final Ordine clicked = ordini.get(position);
                    // Three mutually exclusive cases. An unpaid PayPal order not in verification
                    // goes straight to the payment page; an unpaid PayPal order in verification
                    // gets a dialog that can still reopen the page; every other order opens its
                    // detail screen.
                    if(clicked.payType.nome.equals("PayPal") && clicked.pagato.equals("0") && !clicked.pagatoStatus.equals("IN VERIFICA")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.mem().baseURL + "admin/formPayPal.php?IDLocation=" + Utility.mem().location + "&IDOrdine=" + clicked.id));
                        startActivity(intent);
                    }else if(clicked.payType.nome.equals("PayPal") && clicked.pagato.equals("0") && clicked.pagatoStatus.equals("IN VERIFICA")){
                            // Non-cancelable like the first-load prompt; the "No" button has no
                            // callback of its own, so the order stays as listed.
                            new MaterialStyledDialog.Builder(getContext())
                                    .setDescription(Utility.mem().getLbl("Il tuo ordine di " + Utility.getPriceFormat(clicked.total) + " risulta in verifica di pagamento. Se hai abbandonato la procedura di pagamento PayPal puoi riprovare subito, altrimenti attendi che PayPal ci comunichi la corretta registrazione della transazione. Finchè non accerteremo il pagamento, l'ordine non sarà considerato valido."))
                                    .setTitle(Utility.mem().getLbl("Ordine in verifica"))
                                    .setStyle(Style.HEADER_WITH_ICON)
                                    .setCancelable(false)
                                    .setIcon(R.drawable.done)
                                    .setHeaderColor(R.color.warning)
                                    .withDarkerOverlay(true)
                                    .setNegativeText("No")
                                    .setPositiveText("Si, paga ora")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.mem().baseURL + "admin/formPayPal.php?IDLocation=" + Utility.mem().location + "&IDOrdine=" + clicked.id));
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                    }else {
                        // Utility.mem().ma is used as the Intent's context; the key "Ordine" must
                        // match the one DettaglioOrdineActivity reads with getSerializableExtra.
                        Intent intent = new Intent(Utility.mem().ma, DettaglioOrdineActivity.class);
                        intent.putExtra("Ordine", clicked);
                        startActivity(intent);
                    }
                }
            });
        }catch (Exception e){
            // Reached when the response as a whole is not a JSON array; ordini has already been
            // cleared and no new adapter is set.
            Log.i("ERRORE JsonARRAY", e.getMessage());
        }
    }



    /**
     * The positive button switches the main activity to the account section through
     * cambiaFragment.
     */
    private void showRequireLogin(){
        new MaterialStyledDialog.Builder(getContext())
                .setDescription(Utility.mem().getLbl("DESCRIZIONEAREARIS"))
                .setTitle(Utility.mem().getLbl("ACCEDIOENTRA"))
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColor(R.color.warning)
                .withDarkerOverlay(true)
                .setPositiveText(Utility.mem().getLbl("HOCAPITO"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Utility.mem().ma.cambiaFragment(R.id.navigation_account);
                    }
                })
                .show();
    }

    /**
     * Orders are loaded only when a stored user exists and its token is not the empty string; a
     * null user or an empty token shows the login dialog instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_ordini, container, false);
        ((TextView)v.findViewById(R.id.txtTitle)).setText(Utility.mem().getLbl("ITUOIORDINI"));

        //Carico i dati se sono loggato
        if(Utility.mem().getUserLogged(getContext()) != null && !"".equals(Utility.mem().getUserLogged(getContext()).token)){
            Log.i("GINGU", "VADO AL CARICO ORDINI");
            // The inflated view is handed over because getView() is still null until onCreateView
            // returns.
            loadData(v);
        }else{
            //Pagina di messaggio che l'utente deve effettuare il login per usare l'area
            showRequireLogin();
        }

        return v;
    }
}
