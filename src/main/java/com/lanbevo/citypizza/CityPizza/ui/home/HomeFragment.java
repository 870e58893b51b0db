/*
 * Shows the home screen with a credits button. Once the view exists, it sets the shared Utility
 * location to this build's location id and then runs the CityGram calls.
 */
package com.lanbevo.citypizza.CityPizza.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.lanbevo.citypizza.CityPizza.BuildConfig;
import com.lanbevo.citypizza.CityPizza.Core.CityGram;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.R;

public class HomeFragment extends Fragment{

    private HomeViewModel homeViewModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        final View root = inflater.inflate(R.layout.fragment_home, container, false);

        ImageView img = root.findViewById(R.id.imgCredits);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgCredits =Utility.mem().getLbl("TESTOCREDITS");
                // One line with the app name, VERSION_NAME and VERSION_CODE, e.g. "App X versione
                // : 1.2 - codice: 12", then the TESTOCREDITS label on the next line.
                String msg="App "+  getResources().getString(R.string.app_name)+" versione : "+BuildConfig.VERSION_NAME+" - codice: "+BuildConfig.VERSION_CODE+"\n"+ msgCredits;
                Utility.showMsg(getContext(),msg);
            }
        });


        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The id comes from the idLocation string resource. It is set before the CityGram calls
        // below and before other screens' requests that put Utility.mem().location into their
        // query strings.
        Utility.mem().location = getResources().getString(R.string.idLocation);

        CityGram g= new CityGram();
        g.loadLocation();
        g.sistemaTopicFB();
    }
}
