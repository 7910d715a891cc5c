/*
 * Base class that every screen here extends. In onCreate it builds the Retrofit client for the GPS
 * REST service. It also offers one lazily created progress dialog, short toasts and snackbars,
 * keyboard hiding, and a map of user fields that subclasses extend before each request. Subclasses
 * must call super.onCreate before touching gpsService, since it is only assigned there. The dialog
 * is dismissed in onDestroy, so a screen closed mid-request does not leave it open.
 */
package com.velmevex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.velmevex.activity.api.VelmevexGpsService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Superclass of the app's screens: the REST service, one reused progress dialog, toasts and
 * snackbars, and the Up arrow closing the screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Public so that static helpers and callbacks holding the activity can reach it; it is null
     * until onCreate has run.
     */
    public VelmevexGpsService gpsService;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGpsService();
    }

    /**
     * Uses a default OkHttp client and Gson to map JSON bodies to the model classes, with one base
     * URL from Constants for the whole app.
     */
    private void initGpsService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.REST_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        gpsService = retrofit.create(VelmevexGpsService.class);
    }

    /**
     * Shows the progress dialog with this message, or changes the message of the one showing.
     */
    public void showDialog(String message) {
        // The dialog is created on first use and then reused, so repeated calls only update its
        // text instead of stacking dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so onDestroy can
        // call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The user fields every REST call sends; subUserId only for account type 1.
     */
    protected Map<String, Object> userParams() {
        // A new map is built on each call, so callers can add their own keys without affecting
        // other requests.
        Map<String, Object> map = new HashMap<>();
        map.put("platform", "android");
        // The user id is sent under both spellings, "userId" and "userID".
        map.put("userId", Constants.userDetail.getUserID());
        map.put("userID", Constants.userDetail.getUserID());
        map.put("accountType", Constants.userDetail.getAccountType());
        // getAuthUsersSub is read only for type 1 accounts; Constants.userDetail must be set
        // before any request map is built.
        if (Constants.userDetail.getAccountType() == 1) {
            map.put("subUserId", Constants.userDetail.getAuthUsersSub().getId());
        }
        return map;
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showSnackbar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    public void hideSoftInput() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus or the input service is unavailable, there is nothing to hide.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's Up arrow closes the screen instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
