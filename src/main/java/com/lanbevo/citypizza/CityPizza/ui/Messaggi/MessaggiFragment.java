/*
 * Shows the logged user's notification messages. onCreateView inflates the layout and sets the
 * title. If no user with a non-empty token is stored, it shows a dialog that leads to the account
 * tab; otherwise loadData posts the token to the service's getNotificationList action. On success,
 * fillMessaggi parses the response into messaggi and binds a MessaggiAdapter over that list to the
 * list view. Request failures are only logged.
 */
package com.lanbevo.citypizza.CityPizza.ui.Messaggi;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Core.Messaggio;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 */
public class MessaggiFragment extends Fragment {

    /**
     * Refilled on each fillMessaggi call. The adapter and the click listener both read it by
     * position.
     */
    public List<Messaggio> messaggi =new ArrayList<Messaggio>();

    /**
     * Puts both strings into the arguments Bundle so they survive recreation; onCreate reads them
     * back.
     */
    public static MessaggiFragment newInstance(String param1, String param2) {
        MessaggiFragment fragment = new MessaggiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments Bundle, as after the empty constructor, both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView=null;
        rootView = inflater.inflate(R.layout.fragment_messaggi, container, false);
        final TextView txtTitle = rootView.findViewById(R.id.txtTitle);
        txtTitle.setText(Utility.mem().getLbl("MESSAGGI"));

        // Only a missing user or an empty-string token counts as not logged. With the literal on
        // the left, a null token is never dereferenced here.
        if(Utility.mem().getUserLogged(getContext())==null || "".equals(Utility.mem().getUserLogged(getContext()).token)) {
            showRequireLogin();
        }
        else{
            Log.i("DEVTAG","VADO AL CARICO ORDINI");
            loadData(rootView);
        }

        return rootView;
    }
    /**
     * The dialog has only a positive button, which switches to the account tab where the user can
     * log in or register.
     */
    private void showRequireLogin(){
        new MaterialStyledDialog.Builder(getContext())
                .setDescription(Utility.mem().getLbl("DESCRIZIONEAREARIS"))
                .setTitle(Utility.mem().getLbl("ACCEDIOENTRA"))
                .setStyle(Style.HEADER_WITH_TITLE)

                .setHeaderColor(R.color.warning)
                .withDarkerOverlay(true)
                .setPositiveText(Utility.mem().getLbl("HOCAPITO") )

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Utility.mem().ma.cambiaFragment(R.id.navigation_account);
                    }
                }).show();
    }

    private void loadData(final View v){
        Log.i("DEVTAG","CARICO MESSAGGI");
        // Shows a no-connection message when Utility reports no connectivity. The method carries
        // on to the request in either case.
        if(!Utility.hasConnectivity(Utility.mem().ma,true)){
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
        }
        // The client is built with HTTP port 80 and HTTPS port 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        // token, start and limit go in the POST body, while action, IDLocation and IDLang go in
        // the query string. The request asks for at most 100 messages starting at offset 0.
        params.add("token", Utility.mem().getUserLogged(getContext()).token);
        params.add("start", "0");
        params.add("limit", "100");

        // The handler runs later, on completion; v is the root view captured when loadData was
        // called, and fillMessaggi binds the list inside it.
        client.post(Utility.mem().urlService+"?action=getNotificationList&IDLocation="+Utility.mem().location+"&IDLang="+Utility.mem().lang,params ,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                // called when response HTTP status is "200 OK"
                Log.i("DEVTAG","RESULT:"+res+Utility.mem().urlService);
                fillMessaggi(res, v);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // called when the request fails (eg. 401, 403, 404)
                Log.i("DEVTAG","ERROR");
            }
        });

    }
    /**
     * Expects data to be a JSON array and builds one Messaggio per element through
     * Messaggio.loadData with the element's index. An element that throws is logged and skipped,
     * so the rest still load. Text that is not a JSON array is caught by the outer handler, and
     * the list view is then left without an adapter.
     */
    private void fillMessaggi(String data, View v) {
        // The fragment outlives its view, so a reload replaces the list instead of appending to it.
        messaggi.clear();

        try {
            JSONArray arrayJSON = new JSONArray(data);

            // Build a Messaggio from each item of the array
            for (int i = 0; i < arrayJSON.length(); i++) {
                try {
                    Messaggio messaggio = new Messaggio();
                    messaggio.loadData(arrayJSON,i);
                    messaggi.add(messaggio);

                } catch (Exception ex) {
                    Log.i("CITYPIZZA", "Error parse data" + ex.getMessage() + "  " + ex.getStackTrace());
                }
            }
            Log.i("DEVTAG","QUI ARRIVOOO");
            final ListView lista;
            lista=v.findViewById(R.id.listMessaggi);
            // Each load creates a new adapter over the same messaggi list, replacing the previous
            // one.
            MessaggiAdapter adapter = new MessaggiAdapter(getContext(),messaggi,100,R.layout.messaggi_list_layout);
            lista.setAdapter(adapter);
            // position indexes messaggi directly because the adapter is backed by that same list.
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("DEVTAG","CLICCATOOO");
                    Messaggio item = messaggi.get(position);

                }
            });

        } catch (Exception e) {
            Log.i("ERRORE JsonARRAY",e.getMessage());
        }
    }
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;



    /**
     * The framework recreates the fragment through this constructor, which is why newInstance
     * passes its values in the arguments Bundle.
     */
    public MessaggiFragment() {
        // Required empty public constructor
    }
}
