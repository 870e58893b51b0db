package com.lanbevo.citypizza.CityPizza;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanbevo.citypizza.CityPizza.Core.Utility;

import org.junit.Test;

public class HomeTest extends AppTest {

    // Job 1: start
    @Test
    public void startFillsHomeFromService() {
        MainActivity ma = home();
        assertEquals("Via Dante 12, 20121 Milano", text(ma, R.id.txtAddress));
        System.out.println(text(ma, R.id.txtAddress) + " | " + text(ma, R.id.txtInfo) + " | " + text(ma, R.id.bttStartPizza));
        BottomNavigationView nav = ma.findViewById(R.id.nav_view);
        assertEquals(5, ((BottomNavigationMenuView) nav.getChildAt(0)).getChildCount());
        TextView badge = ma.findViewById(R.id.txtNotifBadge);
        assertEquals("3", badge.getText().toString());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("citypizza_location_1"));
    }
}
