/*
 * Holds app-wide state and helpers, shared through one lazily created instance returned by mem():
 * server addresses, translated labels, theme colors, the current order and delivery point, and the
 * logged user. Dialogs get their texts through getLbl, so the labels list must be filled before
 * they show real text, and the variants without a context use the main activity held in ma. The
 * session lives in the UserLogged preferences and is cached in u. saveDataUtente and logoutUser
 * keep it in step with the Firebase messaging topics built from location and the user id.
 */
package com.lanbevo.citypizza.CityPizza.Core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanbevo.citypizza.CityPizza.MainActivity;
import com.lanbevo.citypizza.CityPizza.Model.Ordine;
import com.lanbevo.citypizza.CityPizza.Model.PuntoConsegna;
import com.lanbevo.citypizza.CityPizza.Order.PietanzaDetailActivity;
import com.lanbevo.citypizza.CityPizza.R;
import com.lanbevo.citypizza.CityPizza.Utente.RegistratiActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utility {

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller reads and writes the same fields.
     */
    public static Utility mem() {
        if (_instance == null)
            _instance = new Utility();
        return _instance;
    }

    //MAPS
    public static void openMap(String location, String label, Context ctx) {
        // The geo URI searches for the location text and shows the label in brackets after it.
        // Both strings are joined into the URI as they are passed.
        Uri uri = Uri.parse("geo:0,0?q=" + location + "(" + label + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package sends the intent only to the Google Maps app rather than to any app
        // that handles geo URIs.
        intent.setPackage("com.google.android.apps.maps");
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity,
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public void makeACall(String number, Context ctx, Activity act) {
        // The number is parsed as a whole URI, so the caller must pass it with its scheme already
        // in place.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));

        if (ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, only the request is made, under the request code
            // REQUEST_PHONE_CALL. The call itself is not started on this path.
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);

        } else //You already have permission
        {
            ctx.startActivity(callIntent);
        }
    }

    public static void addLocalNotification() {
        Log.i("GINGU", "AGGIUNGO NOTIFICA");
    }

    public static String getDataUmana(String data) {
        String newData = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault());
        Date myDate = null;
        try {

            // The input must look like day-month-year followed by hours and minutes. A parse
            // failure, including a null input, is caught below and leaves the result empty.
            SimpleDateFormat currentDateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm", Locale.getDefault());
            myDate = currentDateTimeFormat.parse(data);
            // The output shows a short weekday name, the day, a short month name and the year, all
            // in the device locale.
            newData = dateFormat.format(myDate);
        } catch (Exception e) {
            Log.i("CITYGRAM", "ERROR:" + e.getMessage() + " " + e.getStackTrace());
        }
        return newData;
    }

    public static String getDataUmana(String data, String format) {
        String newData = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault());
        Date myDate = null;
        try {
            // Same as the overload above, but the caller supplies the input pattern. On any
            // failure the empty string is returned.
            SimpleDateFormat currentDateTimeFormat = new SimpleDateFormat(format, Locale.getDefault());
            myDate = currentDateTimeFormat.parse(data);
            newData = dateFormat.format(myDate);
        } catch (Exception e) {
            Log.i("CITYGRAM", "ERROR:" + e.getMessage() + " " + e.getStackTrace());
        }
        return newData;
    }

    public String getLbl(String Code) {
        //Cerco la stringa da sostituire
        Log.i("GINGU", "Labels:" + labels.size());
        for (Label l : labels) {
            // Matching ignores case and surrounding spaces, so "ok " finds a label with code "OK".
            // The first match in list order wins.
            if (l.code.toLowerCase().trim().equals(Code.toLowerCase().trim())) {
                return l.value;
            }
        }
        // Falls back to the key itself, so a missing translation still shows readable text.
        return Code;
    }

    public void showError(String key) {
        // Uses the main activity in ma as the dialog context, so ma must be set and still alive
        // when this is called.
        new MaterialStyledDialog.Builder(ma)
                .setDescription(getLbl(key))
                .setTitle("Ops!")
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.warningb)
                .setHeaderColor(R.color.warning)
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("OK"))
                .show();
    }

    public void showError(String key, Context ctx) {
        new MaterialStyledDialog.Builder(ctx)
                .setDescription(getLbl(key))
                .setTitle("Ops!")
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.warningb)
                .setHeaderColor(R.color.warning)
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("OK"))
                .show();
    }

    public static final boolean isValidEmail(CharSequence target) {
        // A null input gives false instead of reaching the matcher.
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public void logoutUser() {
        SharedPreferences sharedPrefs = ma.getSharedPreferences("UserLogged", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        /*SU FIREBASE ELIMINA AL VOLO*/
        FirebaseMessaging.getInstance().unsubscribeFromTopic("citypizza_" + mem().location + "_admin");
        // The user's own topic goes too, so the device stops getting that user's notifications.
        User lastUser = getUserLogged(ma);
        if (lastUser != null) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("citypizza_" + mem().location + "_" + lastUser.id);
        }
        // With the token cleared, getUserLogged returns null from now on, which is how the rest of
        // the code sees that no one is logged in.
        ed.putString("Username", "");
        ed.putString("id", "");
        ed.putString("email", "");
        ed.putString("nome", "");
        ed.putString("cognome", "");
        ed.putString("phone", "");
        ed.putString("role", "");
        ed.putString("token", "");
        ed.putString("puntoConsegna", "");
        ed.putString("NomePuntoConsegna", "");
        // commit() writes synchronously, so the cleared session is stored before the cache and the
        // order are reset below.
        ed.commit();
        u = null;
        // The cart starts empty for the next user.
        ordine= new Ordine();
    }

    public void showMSG(String key, String key2) {
        new MaterialStyledDialog.Builder(ma)
                .setDescription(getLbl(key2))
                .setTitle(getLbl(key))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.infobl)
                .setHeaderColor(R.color.colorPrimary)
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("HOCAPITO"))
                .show();
    }

    public static Drawable applyColorFilter(Drawable drawable, int color) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable mutated = drawable.mutate();
        // SRC_IN keeps the drawable's alpha shape and replaces every visible pixel with the given
        // color.
        mutated.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return mutated;
    }

    public void showMSG(String key, String key2, Context ctx) {
        new MaterialStyledDialog.Builder(ctx)
                .setDescription(getLbl(key2))
                .setTitle(getLbl(key))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.infobl)
                .setHeaderColor(R.color.colorPrimary)
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("HOCAPITO"))
                .show();
    }

    public void showMSGTopic(String key, String key2) {
        new MaterialStyledDialog.Builder(ma)
                .setDescription(getLbl(key2))
                .setTitle(getLbl(key))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.infobl)
                .setHeaderColor(R.color.colorPrimary)
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("HOCAPITO"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .show();
    }

    public void showDoneLogin(String key, String key2, Context ctx, Boolean closeOnTheEnd) {
        new MaterialStyledDialog.Builder(ctx)
                .setDescription(getLbl(key2))
                .setTitle(getLbl(key))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.done)
                .setHeaderColorInt(Color.parseColor(mem().ColorBgBtn))
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("OK"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The cast needs ctx to be an activity whenever closeOnTheEnd is true.
                        // With false, the dialog only closes.
                        if (closeOnTheEnd) ((AppCompatActivity) ctx).finish();
                    }
                })
                .show();
    }

    public void showDoneRegistrati(String key, String key2, Context ctx) {
        new MaterialStyledDialog.Builder(ctx)
                .setDescription(getLbl(key2))
                .setTitle(getLbl(key))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.done)
                .setHeaderColorInt(Color.parseColor(mem().ColorBgBtn))
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("OK"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ((RegistratiActivity) ctx).finish();
                    }
                })
                .show();
    }

    public void showDone(String key, String key2, Context ctx) {
        new MaterialStyledDialog.Builder(ctx)
                .setDescription(getLbl(key2))
                .setTitle(getLbl(key))
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.done)
                .setHeaderColor(R.color.colorPrimary)
                .withDarkerOverlay(true)
                .setPositiveText(getLbl("OK"))
                .show();
    }

    public static boolean hasConnectivity(Context ctx, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Returns false when there is no active network. Otherwise the network must be connected,
        // or, when mobile is true, roaming.
        return info != null
                && (info.isConnected() || (mobile && info.isRoaming()));
    }


    // DATI APP
    private static Utility _instance = null;
    /**
     * Main activity used as the context by showError(key), showMSG(key, key2), showMSGTopic,
     * logoutUser and saveDataUtente.
     */
    public MainActivity ma;
    public PietanzaDetailActivity pda;
    /**
     * Cached logged user. It is filled by getUserLogged and cleared by logoutUser and
     * saveDataUtente.
     */
    private User u;
    public String urlService = "https://www.shop.example/admin/phpService/AppServices.php";
    public String baseURL = "https://www.shop.example/";
    public String baseURLimage = "https://www.shop.example/admin/app_images/";
    /**
     * Translations that getLbl searches by code.
     */
    public List<Label> labels = new ArrayList<Label>();
    public List<Modulo> moduli = new ArrayList<Modulo>();
    public List<PuntoConsegna> punticonsegna = new ArrayList<PuntoConsegna>();
    /**
     * Current order. logoutUser replaces it with an empty one.
     */
    public Ordine ordine= new Ordine();
    public PuntoConsegna crtPuntoConsegna;
    public String lang = "ITA";
    /**
     * Part of every messaging topic name, as in citypizza_<location>_admin and
     * citypizza_<location>_<user id>.
     */
    public String location = "";
    public String lat = "";
    public String lon = "";
    public String logoUrl = "";
    public String locationName = "";
    public String locationDescr = "";
    public String locationAddress = "";

    public String urlPrivacy = "";
    /**
     * Theme colors are kept as strings for Color.parseColor.
     */
    public String ColorBg = "#FFFFFF";
    public String ColorBgBtn = "";
    public String ColorDisabledBtn = "";
    public String ColorPrice = "";
    public String ColorTabBar = "";
    public String ColorText = "";
    public String ColorTextBtn = "";
    public String ColorTxtBtnTrasparent = "";


    public String ColorCart = "#d00000";
    public String ColorTxtCart = "#FFFFFF";

    public String ColorSection = "#DDDDDD";
    public String ColorTxtSection = "#333333";
    public int TotStories = 0;
    public String servizioAttivo = "0";
    public String testoAttesa = "";
    public String dataoraservizio = "";
    public Boolean riavvolgi = false;
    public boolean loadingTopStories = false;
    public Boolean allineaTopicFB=true;

    public int NumMinPietanze = 0;
    public double ImportoMinimo = 0;

    //GESTIONE UTENTE
    public void saveDataUtente(User u, Context ctx) {
        // The user whose topic is dropped below, read before the preferences are overwritten; the
        // cache is emptied so that getUserLogged then rebuilds the new user.
        User lastUser = getUserLogged(ctx);
        this.u = null;
        // The preferences are read through ma, while getUserLogged above used ctx, so both must
        // point at the same app.
        SharedPreferences sharedPrefs = ma.getSharedPreferences("UserLogged", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        // The parameter u hides the field of the same name, so these writes store the new user,
        // not the cached one.
        ed.putString("id", u.id);
        ed.putString("email", u.email);
        ed.putString("nome", u.nome);
        ed.putString("role", u.role);
        ed.putString("token", u.token);
        ed.putString("cognome", u.cognome);
        ed.putString("phone", u.phone);
        ed.putString("address", u.address);

        // Without a delivery point, the two delivery keys keep whatever value they already had.
        if (u.puntoConsegna != null) {
            ed.putString("puntoConsegna", u.puntoConsegna.id);
            ed.putString("NomePuntoConsegna", u.puntoConsegna.nome);
        }
        // Must commit before the role check below: no user is cached, so getUserLogged rebuilds it
        // from these preferences.
        ed.commit();

        /* SU FIREBASE QUESTO UTENTE ORA E' ANCHE UN ADMIN (AVRA TUTTE LE NOTIFICHE) */
        FirebaseMessaging.getInstance().unsubscribeFromTopic("citypizza_" + mem().location + "_admin");
        // The role is lowercased before the comparison, so "Admin" and "ADMIN" also count as
        // admin.
        if (mem().getUserLogged(mem().ma).role.toLowerCase().equals("admin")) {
            FirebaseMessaging.getInstance().subscribeToTopic("citypizza_" + mem().location + "_admin")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "FIREBASE TOPIC OK:citypizza_" + mem().location + "_admin";
                            if (!task.isSuccessful()) {
                                msg = "ERROR FIREBASE LOCATION TOPIC OK";
                            }
                            Log.i("FIREBASE CITYPIZZA", msg);
                        }
                    });
        }

        // Unsubscribe the logged user's topic before subscribing the new one
        if (lastUser != null) {
            // For location "7" and previous id "42", this leaves citypizza_7_42 before the new
            // user's topic is taken below.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("citypizza_" + mem().location + "_" + lastUser.id);
        }

        // The listener only logs the result. A failed subscription does not undo the saved
        // session.
        FirebaseMessaging.getInstance().subscribeToTopic("citypizza_" + mem().location + "_" + u.id)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "FIREBASE TOPIC OK:citypizza_" + mem().location + "_" + u.id;
                        if (!task.isSuccessful()) {
                            msg = "ERROR FIREBASE LOCATION TOPIC OK";
                        }
                        Log.i("FIREBASE CITYPIZZA", msg);
                    }
                });
    }

    public User getUserLogged(Context ctx) {
        // Returns the cached user without reading the preferences, so a change written to them
        // directly is not seen until the cache is cleared.
        if (u != null) {
            return u;
        } else {
            SharedPreferences sharedPrefs = ctx.getSharedPreferences("UserLogged", Context.MODE_PRIVATE);
            String nome = sharedPrefs.getString("nome", "");
            String id = sharedPrefs.getString("id", "");
            String email = sharedPrefs.getString("email", "");
            String role = sharedPrefs.getString("role", "");
            String token = sharedPrefs.getString("token", "");
            String cognome = sharedPrefs.getString("cognome", "");
            String phone = sharedPrefs.getString("phone", "");
            String address = sharedPrefs.getString("address", "");
            String PuntoConsegnaId = sharedPrefs.getString("puntoConsegna", "");
            String PuntoConsegnaNome = sharedPrefs.getString("NomePuntoConsegna", "");
            // An empty stored token means no session, and null is returned without touching the
            // cache.
            if (token.equals("") || token == null) {
                //La sessione non è più fresca
                return null;
            } else {
                Log.i("GINGU", "LOGGATO" + token);
                User u = new User();
                u.initData(id, nome, email, token, role, phone, cognome, address, PuntoConsegnaId, PuntoConsegnaNome);
                // Caches the rebuilt user so later calls skip reading the preferences.
                this.u = u;
                return u;
            }
        }
    }


    //Forme varie di interazione utente
    public static void showLoginDialog(Context ctx, Boolean closeOnTheEnd) {
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText edt = new EditText(ctx);
        final EditText edtPwd = new EditText(ctx);

        // The input type alone does not hide the text. Masking comes from the transformation
        // method set below.
        edtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

        edt.setHint(mem().getLbl("EMAIL") + "...");
        edtPwd.setHint(mem().getLbl("PASSWORD") + "...");

        edtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        layout.addView(edt);

        layout.addView(edtPwd);
        new MaterialStyledDialog.Builder(ctx)
                .setTitle(mem().getLbl("LOGINTITLE"))
                .setDescription(mem().getLbl("LOGINDESCR"))
                .setStyle(Style.HEADER_WITH_TITLE)
                .setHeaderColorInt(Color.parseColor(mem().ColorBgBtn))
                .setCustomView(layout, 20, 10, 20, 10)
                .setPositiveText(mem().getLbl("ENTRA"))
                .setNegativeText(mem().getLbl("ANNULLA"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Passes the text as typed, without trimming or checks, to the login
                        // request.
                        checkLogin(ctx, edt.getText().toString(), edtPwd.getText().toString(), closeOnTheEnd);
                    }
                })
                .show();


    }

    public static void showMsg(Context ctx, String msg) {
        new MaterialStyledDialog.Builder(ctx)
                .setDescription(" ")
                .setTitle(msg)
                .setStyle(Style.HEADER_WITH_ICON)
                .setIcon(R.drawable.warningb)
                .setHeaderColor(R.color.warning)
                .withDarkerOverlay(true)
                .setPositiveText(mem().getLbl("CHIUDI"))
                .show();
    }

    public static void showLoginRecuperaPassword(Context ctx) {


        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText edt = new EditText(ctx);

        edt.setHint(mem().getLbl("EMAIL") + "...");

        layout.addView(edt);

        new MaterialStyledDialog.Builder(ctx)
                .setTitle(mem().getLbl("RECPWDTITLE"))
                .setDescription(mem().getLbl("RECPWDESCR"))
                .setStyle(Style.HEADER_WITH_TITLE)
                .setCustomView(layout, 20, 10, 20, 10)
                .setPositiveText(mem().getLbl("RECUPERA"))
                .setNeutralText(mem().getLbl("ANNULLA"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Sends the typed e-mail as is for password recovery.
                        new CityGram().recuperaPwd(edt.getText().toString(), ctx);
                    }
                })
                .show();


    }


    public static void checkLogin(Context ctx, String user, String password, Boolean closeOnTheEnd) {
        // The login is delegated to CityGram, passing on whether the calling activity should close
        // afterwards.
        new CityGram().doLogin(user, password, ctx, closeOnTheEnd);
    }


    public Drawable fillColor(String color, Drawable imageBtnDrawable) {
        int colorToFill = Color.parseColor(color);

        // Channel values computed with integer division, then used as matrix offsets
        float r = (colorToFill & 0x00ff0000) / 65535;
        float g = (colorToFill & 0x0000ff00) / 255;
        float b = (colorToFill & 0x000000ff);

        // The source red, green and blue are multiplied by zero, so each output channel becomes
        // the fixed offset in its row, while the last row keeps the source alpha.
        float[] color_transform =
                {
                        0, 0, 0, 0, r,
                        0, 0, 0, 0, g,
                        0, 0, 0, 0, b,
                        0, 0, 0, 1, 0
                };

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(color_transform);

        // The filter is set on the drawable that was passed in, and that same object is returned.
        imageBtnDrawable.setColorFilter(colorFilter);

        return imageBtnDrawable;
    }


    public BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        // The bitmap takes the drawable's intrinsic size, which must be positive because
        // createBitmap rejects a width or height of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Without bounds, draw() has no area to paint into, so the bitmap would stay blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }


    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi. On a 480 dpi screen, 16 dp gives 16 × 3 = 48 px.
        float px = dp * ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT );
        return px;
    }

    /**
     * Request code passed with the CALL_PHONE permission request in makeACall.
     */
    private static final int REQUEST_PHONE_CALL = 1;

    public static String getPriceFormat(double value) {
        // Uses the default locale, so 3.5 becomes "3.50 €" or "3,50 €" depending on the device's
        // decimal separator.
        return String.format("%.2f", value)+" \u20ac";

    }
}
