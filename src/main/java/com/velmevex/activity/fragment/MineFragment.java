/*
 * Shows the user's account page: account and user name from Constants.userDetail, the app's
 * version name, and three clickable rows. Logging out opens LoginActivity and finishes the host
 * activity. The night-mode row opens a bottom dialog whose buttons save the chosen mode through
 * SpUtils under "nightModel", apply it with AppCompatDelegate.setDefaultNightMode, and close the
 * dialog. The privacy row opens PrivacyAgreementActivity.
 */
package com.velmevex.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.velmevex.activity.Constants;
import com.velmevex.activity.LoginActivity;
import com.velmevex.activity.PrivacyAgreementActivity;
import com.velmevex.activity.R;
import com.velmevex.activity.utils.SpUtils;
import com.velmevex.activity.view.AutoSizeTextView;

public class MineFragment extends Fragment {

    private RelativeLayout nightModeLayout;

    private RelativeLayout privacyLayout;

    private TextView nightModeTv;

    private TextView current_version_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        Button logOutBtn = view.findViewById(R.id.logOutBtn);
        // Finishing the host after starting LoginActivity removes it from the back stack, so Back
        // from login does not return to this page.
        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        AutoSizeTextView accountTv = view.findViewById(R.id.accountTv);
        AutoSizeTextView userNameTv = view.findViewById(R.id.userNameTv);
        // When userDetail is null both fields keep their layout text; with account type 1 the name
        // and account come from the sub-user object, and any other type reads them from userDetail
        // itself.
        if (Constants.userDetail != null) {
            if(Constants.userDetail.getAccountType() == 1) {
                userNameTv.setText(Constants.userDetail.getAuthUsersSub().getUserName());
                accountTv.setText("账号:"+Constants.userDetail.getAuthUsersSub().getAccount());
            }else {
                accountTv.setText("账号:"+Constants.userDetail.getAccount());
                userNameTv.setText(Constants.userDetail.getUserName());
            }
        }

        current_version_tv = view.findViewById(R.id.current_version_tv);
        // For a versionName of 1.2 this shows V_1.2.
        current_version_tv.setText("V_"+getCurrentVersion());
        nightModeLayout = view.findViewById(R.id.nightModeLayout);
        nightModeTv = view.findViewById(R.id.nightModeTv);
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNighModelDialog(getActivity());
            }
        });
        privacyLayout = view.findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),  PrivacyAgreementActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Static and driven by the passed Activity, so it can be opened without a fragment instance;
     * each button saves the mode first, then applies it, then dismisses.
     */
    public static void showNighModelDialog(Activity activity) {
        final Dialog mDialog = new Dialog(activity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(
                activity).inflate(R.layout.night_model_select, null);
        root.findViewById(R.id.btn_sys_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored int is the same value passed to setDefaultNightMode.
                SpUtils.getInstance(activity).putInt("nightModel", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                mDialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_day_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.getInstance(activity).putInt("nightModel", AppCompatDelegate.MODE_NIGHT_NO);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                mDialog.dismiss();
            }
        });
        root.findViewById(R.id.btn_night_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.getInstance(activity).putInt("nightModel", AppCompatDelegate.MODE_NIGHT_YES);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                mDialog.dismiss();
            }
        });

        // Window attributes are set after the content view so the measured height below belongs to
        // the inflated layout; the dialog sits at the bottom and spans the full screen width.
        mDialog.setContentView(root);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the root reports its natural
        // content height, which becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    /**
     * Looks up this app's own package with no extra flags and returns its versionName string.
     */
    private String getCurrentVersion() {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionName;
    }

}
