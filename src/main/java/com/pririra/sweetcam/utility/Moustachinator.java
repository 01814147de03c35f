package com.pririra.sweetcam.utility;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.pririra.sweetcam.R;

/**
 *  Moustachinator
 *
 *  This class is similar to the UIApplication object for an iOS app. There is only one instance per
 *  application and it is used to represent the Moustachinator app.
 */
public class Moustachinator extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity starts, so ads are set up before a screen
        // requests one.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_id));
    }
}
