/*
 * Shows one of two account screens, chosen by whether Utility.mem() holds a logged user with a
 * non-empty token: a visitor screen or a profile screen. onCreateView makes that check and hands
 * off to initUserNotLogged or initUserLogged. Each inflates its own layout, colours its widgets
 * from colour strings in Utility.mem() and wires its buttons. The profile screen lists the user's
 * details through UserDetailListAdapter and logs out only after a confirmation dialog. The visitor
 * screen opens RegistratiActivity, the shared login dialog or password recovery.
 */
package com.lanbevo.citypizza.CityPizza.ui.Account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.lanbevo.citypizza.CityPizza.Core.User;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.UserDetail;
import com.lanbevo.citypizza.CityPizza.R;
import com.lanbevo.citypizza.CityPizza.Utente.RegistratiActivity;
import com.lanbevo.citypizza.CityPizza.Utente.UserDetailListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class AccountFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the fragment arguments in onCreate; they stay null when no arguments were
     * supplied.
     */
    private String mParam1;
    private String mParam2;

    /**
     * The framework recreates fragments through this no-argument constructor, so any parameters
     * must travel in the arguments Bundle.
     */
    public AccountFragment() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into the arguments Bundle so they survive when the system recreates the
     * fragment.
     */
    public static AccountFragment newInstance(String param1, String param2) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are no arguments when the fragment was built with the plain constructor, and then
        // both fields keep null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView=null;
        // Not logged means either no stored user or a stored user whose token is the empty string.
        // The null check comes first, so the token is only read from a non-null user.
        if(Utility.mem().getUserLogged(getContext())==null || Utility.mem().getUserLogged(getContext()).token.equals("")) {
           rootView= initUserNotLogged(inflater,container);
        }
        else{
            rootView= initUserLogged(inflater,container);
        }
        container.invalidate();
        return rootView;
    }

    /**
     * Builds the profile screen. userLogged is non-null here because onCreateView only calls this
     * method after checking for it.
     */
    private View initUserLogged(LayoutInflater inflater, ViewGroup container){
        View root = inflater.inflate(R.layout.activity_user_logged, container,false);
        TextView txtTitle=root.findViewById(R.id.txtTitle);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // colour string in Utility.mem() must be a format it accepts, such as "#RRGGBB".
        txtTitle.setTextColor(Color.parseColor(Utility.mem().ColorText));
        User userLogged= Utility.mem().getUserLogged(getContext());
        txtTitle.setText(userLogged.nome);

        // Rows appear in the order email, phone, address, then puntoConsegna when it is present.
        // The list is final because the click listener reads it.
        final List<UserDetail>  dettagli= new ArrayList<>();
        UserDetail d;
        d= new UserDetail();
        d.type="EMAIL";
        d.icon=R.drawable.email;
        d.value=userLogged.email;
        dettagli.add(d);
        d= new UserDetail();
        d.type="PHONE";
        d.icon=R.drawable.phone;
        d.value=userLogged.phone;
        dettagli.add(d);
        d= new UserDetail();
        d.type="ADDRESS";
        d.icon=R.drawable.address;
        d.value=userLogged.address;
        dettagli.add(d);
        // The extra row is added only when puntoConsegna exists and its nome is not empty, so the
        // list ends up with three or four rows. This row reuses the address icon.
        if(userLogged.puntoConsegna!=null && !userLogged.puntoConsegna.nome.equals("")){
            d= new UserDetail();
            d.type="PUNTOCONSEGNA";
            d.icon=R.drawable.address;
            d.value=userLogged.puntoConsegna.nome;
            dettagli.add(d);
        }

        final ListView listUserDetail;
        listUserDetail=root.findViewById(R.id.listUserDetail);
        UserDetailListAdapter udlAdapter= new UserDetailListAdapter(getContext(),dettagli,100,R.layout.userdetail_list_layout) ;
        listUserDetail.setAdapter(udlAdapter);
        // The tapped row is looked up by position in dettagli, which is the same list the adapter
        // displays.
        listUserDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("DEVTAG","CLICCATOOO");
                UserDetail item = dettagli.get(position);
            }
        });

        Button bttEsci= root.findViewById(R.id.bttEsci);
        bttEsci.setTextColor(Color.parseColor(Utility.mem().ColorTxtBtnTrasparent));
        // MULTIPLY tints the button's existing background drawable with ColorBg instead of
        // replacing the drawable.
        bttEsci.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBg), PorterDuff.Mode.MULTIPLY);
        bttEsci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout needs confirmation first. Only a positive callback is registered, so the
                // cancel button adds no action of its own.
                new MaterialStyledDialog.Builder(getContext())
                        .setDescription(Utility.mem().getLbl("CONFERMALOGOUT"))
                        .setTitle(Utility.mem().getLbl("USCIRE"))
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setIcon(R.drawable.warningb)
                        .setHeaderColor(R.color.warning)
                        .withDarkerOverlay(true)
                        .setPositiveText(Utility.mem().getLbl("ESCI") )
                        .setNegativeText(Utility.mem().getLbl("ANNULLA"))

                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The stored user is cleared before navigating, so the home
                                // screen, and this fragment when reopened, see the not-logged
                                // state.
                                Utility.mem().logoutUser();
                                Utility.mem().ma.cambiaFragment(R.id.navigation_home);
                            }
                        }).show();
            }
        });

        // On the profile screen this button shows the RECPWD label and opens the same password
        // recovery as the visitor screen.
        Button bttCambiaPwd= root.findViewById(R.id.bttCambiaPwd);
        bttCambiaPwd.setTextColor(Color.parseColor(Utility.mem().ColorTxtBtnTrasparent));
        bttCambiaPwd.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBg), PorterDuff.Mode.MULTIPLY);
        bttCambiaPwd.setText(Utility.mem().getLbl("RECPWD"));
        bttCambiaPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showLoginRecuperaPassword(getContext());
            }
        });

        return root;
    }

    /**
     * Builds the visitor screen: labelled intro texts, plus register, login and password recovery
     * buttons.
     */
    private View initUserNotLogged(LayoutInflater inflater, ViewGroup container){
        View root = inflater.inflate(R.layout.activity_accedi, container,false);

        TextView txtIntro=root.findViewById(R.id.txtIntro);
        txtIntro.setText(Utility.mem().getLbl("CISIAMO"));
        txtIntro.setTextColor(Color.parseColor(Utility.mem().ColorText));
        TextView txtOppure=root.findViewById(R.id.txtOppure);
        txtOppure.setText(Utility.mem().getLbl("OPPURE"));
        txtOppure.setTextColor(Color.parseColor(Utility.mem().ColorText));

        Button bttRegistrati=root.findViewById(R.id.bttRegistrati);
        bttRegistrati.setText(Utility.mem().getLbl("REGISTRATIBTT"));
        bttRegistrati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apriRegistrati();
            }
        });
        // The register and login buttons use the ColorTextBtn/ColorBgBtn pair, while the recovery
        // button below uses ColorTxtBtnTrasparent/ColorBg.
        bttRegistrati.setTextColor(Color.parseColor(Utility.mem().ColorTextBtn));
        bttRegistrati.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        Button bttAccedi=root.findViewById(R.id.bttAccedi);
        bttAccedi.setText(Utility.mem().getLbl("ACCEDI"));
        bttAccedi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });
        bttAccedi.setTextColor(Color.parseColor(Utility.mem().ColorTextBtn));
        bttAccedi.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBgBtn), PorterDuff.Mode.MULTIPLY);

        Button bttPasswordDimenticata=root.findViewById(R.id.bttPasswordDimenticata);
        bttPasswordDimenticata.setText(Utility.mem().getLbl("RECPWD"));
        bttPasswordDimenticata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showLoginRecuperaPassword(getContext());
            }
        });
        bttPasswordDimenticata.setTextColor(Color.parseColor(Utility.mem().ColorTxtBtnTrasparent));
        bttPasswordDimenticata.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorBg), PorterDuff.Mode.MULTIPLY);

        root.invalidate();
        return root;
    }
    /**
     * Delegates to the login dialog shared through Utility, passing false as its second argument.
     */
    private void showLoginDialog(){
        Utility.showLoginDialog(getContext(),false);
    }

    /**
     * Registration runs in its own activity, started from this fragment's context.
     */
    private void apriRegistrati(){
        startActivity(new Intent(getContext(), RegistratiActivity.class));
    }

}
