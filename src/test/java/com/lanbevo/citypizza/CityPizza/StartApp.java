/*
 * Opens the home screen through AppTest's home(), waits for the logo to get its image and lets one
 * more second of looper time pass, then prints each field the screen shows. The window's decor
 * view is then measured and laid out at a fixed 540×960 pixels and drawn into a bitmap, which is
 * written out as a PNG.
 */
package com.lanbevo.citypizza.CityPizza;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanbevo.citypizza.CityPizza.Core.Utility;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): launches the app under Robolectric
 * against the stand-in service, prints what the home screen shows and draws it to target/home.png.
 */
public class StartApp extends AppTest {
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void start() throws Exception {
        MainActivity ma = home();
        // Blocks until the logo ImageView holds a drawable, so neither the printout nor the
        // picture is taken before the logo has arrived.
        waitFor(() -> ((ImageView) ma.findViewById(R.id.imgLogo)).getDrawable() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in
        BottomNavigationView nav = ma.findViewById(R.id.nav_view);
        StringBuilder bar = new StringBuilder();
        // Each menu title is followed by " | ", so three items print as "A | B | C | ", with a
        // trailing separator.
        for (int i = 0; i < nav.getMenu().size(); i++) bar.append(nav.getMenu().getItem(i).getTitle()).append(" | ");
        System.out.println("Location: " + Utility.mem().locationName
                + "\nAddress:  " + text(ma, R.id.txtAddress)
                + "\nInfo:     " + text(ma, R.id.txtInfo)
                + "\nHours:    " + Utility.mem().dataoraservizio
                + "\nButton:   " + text(ma, R.id.bttStartPizza)
                + "\nBar:      " + bar
                + "\nStories badge: " + ((TextView) ma.findViewById(R.id.txtNotifBadge)).getText());

        View root = ma.getWindow().getDecorView();
        int w = 540, h = 960;
        // Measuring with EXACTLY and laying out at the origin fixes the view tree at 540×960, so
        // the picture does not depend on whatever size the test window had; draw only paints views
        // that have been laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The relative path resolves against the directory the test runs in. try-with-resources
        // closes the file even if compress throws. PNG is lossless, so the quality value of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to target/home.png");
    }
}
