/*
 * Keeps a static reference to the running Application for getInstance, applies the saved night
 * mode at start-up, and holds a UserDetail passed to setUserDetail.
 */
package com.velmevex.activity;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.velmevex.activity.model.UserDetail;
import com.velmevex.activity.utils.SpUtils;

public class MyApplication extends Application {

    private static MyApplication instance;

    private UserDetail userDetail;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        // the day/night choice saved on the account page, following the system until one is made
        AppCompatDelegate.setDefaultNightMode(SpUtils.getInstance(this).getInt(Constants.nightModel,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }
}
