/*
 * Runs the app's home screen and its bottom navigation bar. onCreate sets the Calligraphy default
 * font through ViewPump, inflates the layout, stores this activity in the shared Utility.mem()
 * object and initializes Firebase. startApp then builds the stories badge and the navigation, and
 * calls initAllView and checkServizio, which colour the home views from Utility.mem() values and
 * choose between an active and an inactive service look. When the service is active,
 * startPizzaCheRuota either spins the pizza image in an endless loop or downloads numbered frames
 * one by one into an AnimationDrawable. The fields imgPizza, animation, idx and typeExt hold the
 * state these steps share.
 */
package com.lanbevo.citypizza.CityPizza;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.lanbevo.citypizza.CityPizza.Core.CityGram;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Order.OrderActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned only in startApp, so checkServizio needs startApp to have run first.
     */
    private View badgeStories;
    ImageView imgPizza;
    AnimationDrawable animation = new AnimationDrawable();
    /**
     * Number of the next frame to fetch. It starts at 1, and reaching 1 is what attaches the
     * animation to the image view.
     */
    int idx = 1;
    /**
     * Keeps the extension chosen by startPizzaCheRuota so each following frame request in
     * pizzaTarget uses the same one.
     */
    private String typeExt = "png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //FONT BAR
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/SourceSansPro-Regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                ))
                .build());
        // ViewPump has been configured by this point, so the views inflated here can get the
        // default font.
        setContentView(R.layout.activity_main);

        // Other code reaches this activity through the shared Utility.mem() object.
        Utility.mem().ma = this;
        getSupportActionBar().hide();

        FirebaseApp.initializeApp(this);
        // Sends the launch intent through the same logging path that later intents take.
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the riavvolgi flag each time the activity returns to the foreground.
        Utility.mem().riavvolgi = false;
    }

    @Override
    public void onNewIntent(Intent intent){
        intent.getExtras();
        Log.i("ALDO","ECCOLO NEW INTENT");
        super.onNewIntent(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets ViewPump intercept view inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    public void startApp() {
        BottomNavigationView navView = findViewById(R.id.nav_view);

        // **** BOTTOM NAVIGATION BADGE STORIES *******////
        BottomNavigationMenuView navViewMenuView = (BottomNavigationMenuView) navView.getChildAt(0);
        // Index 4 is the fifth item, so the menu must have at least five items or the cast gets
        // null.
        BottomNavigationItemView itemView = (BottomNavigationItemView) navViewMenuView.getChildAt(4); // <-------INDEX
        // Inflated apart and then added, so that badgeStories is the badge and not the whole item.
        badgeStories = LayoutInflater.from(this).inflate(R.layout.notification_badge, itemView, false);
        itemView.addView(badgeStories);
        // BADGE STORIES <-------

        badgeStories.setVisibility(View.INVISIBLE);
        // With the STORIES module off, the whole fifth item is removed. badgeStories still refers
        // to the removed view, and checkServizio tests the same module flag before showing it.
        if (!CityGram.getModulo("STORIES")) {
            navViewMenuView.removeViewAt(4);
        }

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_ordini,R.id.navigation_account,R.id.navigation_stories)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // This listener takes the place of the one set by setupWithNavController, so navigation
        // happens here by hand. Returning true marks the tapped item as selected.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                navController.navigate(item.getItemId());

                if(item.getItemId()==R.id.navigation_home){
                    Log.i("GINGU LOC", Utility.mem().locationName);
                    item.setTitle(Utility.mem().locationName);
                }else
                if(item.getItemId()==R.id.navigation_ordini){
                    item.setTitle(Utility.mem().getLbl("ITUOIORDINI"));
                }
                return true;
            }
        });

        initAllView();
        checkServizio();
    }

    /**
     * Finds the view with this id under the bottom bar and simulates a tap, which runs the
     * selection listener above. The id must match a view under the bar, or findViewById returns
     * null.
     */
    public void cambiaFragment(int id){
        BottomNavigationView navView = findViewById(R.id.nav_view);
        View itemView = navView.findViewById(id);
        itemView.performClick();
    }

    public void initAllView(){

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // The logo, address and info views are filled only while the home item is selected.
        if(navView.getSelectedItemId()==R.id.navigation_home){
            //init main
            ImageView imgLogo;
            imgLogo = findViewById(R.id.imgLogo);
            Log.i("GINGU", "IMG:"+Utility.mem().baseURLimage+Utility.mem().logoUrl);
            Picasso.get()
                    .load(Utility.mem().baseURLimage+Utility.mem().logoUrl)
                    .into(imgLogo);
            TextView txtAddress = findViewById(R.id.txtAddress);
            txtAddress.setText(Utility.mem().locationAddress);
            TextView txtInfo = findViewById(R.id.txtInfo);
            txtInfo.setText("");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Color.parseColor throws IllegalArgumentException if the stored colour string is
                // malformed.
                window.setStatusBarColor(Color.parseColor(Utility.mem().ColorTabBar));
            }
            customizzami();
        }
    }

    private void customizzami(){
        TextView txtAddress = findViewById(R.id.txtAddress);
        txtAddress.setTextColor(Color.parseColor(Utility.mem().ColorText));
        TextView txtInfo = findViewById(R.id.txtInfo);
        txtInfo.setTextColor(Color.parseColor(Utility.mem().ColorText));
    }


    public void checkServizio(){
        BottomNavigationView navView = findViewById(R.id.nav_view);

        // Each colour pairs with the states row at the same index: unchecked items get normalGray
        // and the checked item gets ColorTabBar.
        int[] colors = new int[] {
                getResources().getColor(R.color.normalGray),
                Color.parseColor(Utility.mem().ColorTabBar)
        };

        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked }, // enabled
                new int[] { android.R.attr.state_enabled,  android.R.attr.state_checked }  // checked
        };

        // ColorStateList uses the first row that matches. For an enabled, checked item the first
        // row fails on its "not checked" entry, so the second row applies and gives ColorTabBar.
        ColorStateList colorStateList = new ColorStateList(states, colors);
        navView.setItemTextColor(colorStateList);
        navView.setItemIconTintList(colorStateList);

        TextView txtInfo = findViewById(R.id.txtInfo);
        ImageView imgPizza = findViewById(R.id.imgPizza);

        Button bttStartPizza = findViewById(R.id.bttStartPizza);
        // The service flag is read at click time, so the button starts OrderActivity only if the
        // service is active when tapped.
        bttStartPizza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utility.mem().servizioAttivo.equals("1")) {
                    Intent nextScreen = new Intent(getApplicationContext(), OrderActivity.class);
                    startActivity(nextScreen);
                }
            }
        });
        // Only the exact string "1" counts as active; any other value gives the dimmed image and
        // the disabled button.
        if(Utility.mem().servizioAttivo.equals("1")){
            //SERVIZIO ATTIVO PULSANTI E IMG
            imgPizza.setAlpha(1.0f);
            bttStartPizza.setBackground(getResources().getDrawable(R.drawable.layout_bg_selected));
            bttStartPizza.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorCart), PorterDuff.Mode.MULTIPLY);
            bttStartPizza.setTextColor(Color.parseColor(Utility.mem().ColorTextBtn));
            bttStartPizza.setText(" "+Utility.mem().getLbl("ORDINAPIZZAORA")+" ");
            txtInfo.setText(Utility.mem().getLbl("TESTOINFOHOME"));
            // The pizza animation starts only in the active case.
            startPizzaCheRuota();
        }else{
            imgPizza.setAlpha(0.2f);
            bttStartPizza.setBackground(getResources().getDrawable(R.drawable.layout_bg_light));
            bttStartPizza.getBackground().setColorFilter(Color.parseColor(Utility.mem().ColorDisabledBtn), PorterDuff.Mode.MULTIPLY);
            bttStartPizza.setTextColor(Color.parseColor(Utility.mem().ColorTextBtn));
            bttStartPizza.setText(" "+Utility.mem().getLbl("SERVIZIONONATTIVO")+" ");
            txtInfo.setText(Utility.mem().getLbl("TESTOINFOHOMENONATTIVO"));
        }


        //BADGE STORIES <-------
        if(CityGram.getModulo("STORIES") && Utility.mem().TotStories>0) {
            badgeStories.setVisibility(View.VISIBLE);
            TextView txtBadge = badgeStories.findViewById(R.id.txtNotifBadge);
            String tot = Utility.mem().TotStories+"";
            // The count is capped for display: 12 stories shows "9+" and 5 shows "5".
            txtBadge.setText(Utility.mem().TotStories>9 ? "9+" : tot);
        }else{
            badgeStories.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The string resource animationType picks the mode. "default" spins a local drawable, "pngIdx"
     * and "jpgIdx" download frames, and any other value does nothing. Exceptions are logged and
     * dropped.
     */
    public void startPizzaCheRuota(){
        try {

            if(getResources().getString(R.string.animationType).equals("default")) {
                imgPizza = findViewById(R.id.imgPizza);
                imgPizza.setImageResource(R.drawable.pizza_active);
                if (Utility.mem().servizioAttivo.equals("1")) {
                    // One full turn takes 7000 ms at constant speed, and the end action starts the
                    // next turn.
                    imgPizza.animate().rotationBy(360f).withEndAction(runnable).setDuration(7000).setInterpolator(new LinearInterpolator()).start();
                }
            }else if(getResources().getString(R.string.animationType).equals("pngIdx")){
                goLoad(idx, "png");
            } else if(getResources().getString(R.string.animationType).equals("jpgIdx")){
                goLoad(idx,"jpg");
            }


            Log.i("GINGU PNG", "VADO EH");
        } catch(Exception e){
            Log.i("GINGU", "ERROR PIZZA CHE RUOTA:"+e.getMessage());
        }

    }

    private void goLoad(int idx, String ext){
        typeExt = ext;
        // The URL is baseURL, then the folder resource, then "/", the index and the extension. For
        // example, idx 3 with "jpg" ends in "/3.jpg".
        Log.i("GINGU PNG", Utility.mem().baseURL+getResources().getString(R.string.folder)+"/"+idx+"."+ext);
        // The Target is held in a field because Picasso keeps only a weak reference to targets.
        Picasso.get()
                .load(Utility.mem().baseURL+getResources().getString(R.string.folder)+"/"+idx+"."+ext)
                .into(pizzaTarget);
    }

    // Loads the numbered frames one after another into the animation until a frame is missing
    Target pizzaTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.i("GINGU PNG", "CARICATO:"+Utility.mem().baseURL+getResources().getString(R.string.folder)+"/"+idx+".png");
            // The bitmap is put into a throwaway ImageView only to get back a Drawable for the
            // animation.
            ImageView i = new ImageView(getBaseContext());
            i.setImageBitmap(bitmap);
            Drawable dr = i.getDrawable();
            // Each frame is shown for 120 ms, so 10 frames make a 1.2-second cycle.
            animation.addFrame(dr, 120);
            // Only the first frame attaches the drawable. Later frames join the same
            // AnimationDrawable that is already on screen.
            if(idx==1){
                imgPizza = findViewById(R.id.imgPizza);
                imgPizza.setImageDrawable(animation);
            }
            // Each success requests the next index, so the chain ends only when a load fails.
            idx++;
            Log.i("GINGU PNG", "LANCIO "+idx);
            goLoad(idx, typeExt);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Log.i("GINGU PNG", "ERRORE:"+Utility.mem().baseURL+getResources().getString(R.string.folder)+"/"+idx+".png");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgPizza = findViewById(R.id.imgPizza);
                    imgPizza.setImageDrawable(animation);
                    animation.start();
                }
            });

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * The runnable re-arms itself through withEndAction(this) while the service is active. Once
     * servizioAttivo is no longer "1", the spinning stops after the current turn.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (Utility.mem().servizioAttivo.equals("1")) {
                imgPizza.animate().rotationBy(360f).withEndAction(this).setDuration(7000).setInterpolator(new LinearInterpolator()).start();
            }
        }
    };
}
