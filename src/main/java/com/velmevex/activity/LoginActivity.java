/*
 * Signs a user in and preloads their vehicle data before opening MainActivity. onCreate restores
 * remembered account, password and checkbox states and may start a fingerprint prompt; login
 * validates input and then either goes through the prompt or calls autoLogin directly. autoLogin
 * posts the credentials through gpsService, saves the remembered fields, stores the returned
 * UserDetail in MyApplication and Constants, then chains into getBusGpsTreeNew. That call fetches
 * companies and buses, unchecks buses missing from the last saved selection, maps device bus IDs
 * to buses using the per-user device type settings, publishes the results in Constants and
 * switches screens. The login button is disabled when the request starts and re-enabled only on a
 * failure along that chain.
 */
package com.velmevex.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velmevex.activity.model.BusDevice;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.BusGpsTree;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.model.RestResult;
import com.velmevex.activity.model.UserDetail;
import com.velmevex.activity.utils.BiometricPromptUtil;
import com.velmevex.activity.utils.MD5Util;
import com.velmevex.activity.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private final static String TAG = "LoginActivity";
    private EditText accountEdt, pwdEdt, codeEdt;
    private Button loginBtn;
    private CheckBox remPwdCkBox, agreementCkbox;
    private ImageView codeImg;


    private String getImgCode = "https://iot.gps.example//gpsserver/common/getImgCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        accountEdt = findViewById(R.id.accountEdt);
        pwdEdt = findViewById(R.id.pwdEdt);
        codeEdt = findViewById(R.id.codeEdt);
        codeImg = findViewById(R.id.codeImg);
        loginBtn = findViewById(R.id.loginBtn);
        remPwdCkBox = findViewById(R.id.remPwdCkBox);
        agreementCkbox = findViewById(R.id.agreementCkbox);


        // remPwd and agreement are kept in locals because the fingerprint check at the end of
        // onCreate needs them too.
        boolean remPwd = SpUtils.getInstance(LoginActivity.this).getBoolean("remPwd", false);
        remPwdCkBox.setChecked(remPwd);

        boolean agreement = SpUtils.getInstance(LoginActivity.this).getBoolean("privacyAgreementCkbox", false);
        agreementCkbox.setChecked(agreement);

        String account = SpUtils.getInstance(LoginActivity.this).getString("account", "");
        accountEdt.setText(account);

        // The stored password is the text typed at the last successful login with remember
        // checked, or an empty string otherwise; autoLogin writes it.
        String pwd = SpUtils.getInstance(LoginActivity.this).getString("password", "");
        pwdEdt.setText(pwd);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v);
            }
        });

        agreementCkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: "+agreementCkbox.isChecked());
                // The agreement state is saved on every click, not only after a successful login,
                // so it survives a failed attempt.
                SpUtils.getInstance(LoginActivity.this).putBoolean("privacyAgreementCkbox", agreementCkbox.isChecked());
            }
        });

        boolean fingerprintEnable = SpUtils.getInstance(LoginActivity.this).getBoolean("fingerprintEnable", false);
        BiometricPromptUtil promptUtil = new BiometricPromptUtil(this);
        // Automatic fingerprint sign-in needs device support, the stored fingerprintEnable flag,
        // remember and agreement both on, and a non-empty saved account and password; since the
        // edit texts were just filled from those saved values, a successful prompt logs in with
        // them.
        if (promptUtil.supportFingerprint() && fingerprintEnable) {
            if (remPwd && agreement && !"".equals(pwd) && !"".equals(account)) {
                startFinger();
            }
        }

    }

    private void login(View v) {
        // Empty account or password stops here with a snackbar; the agreement check comes second,
        // so an empty form never reaches its toast.
        if ("".equals(accountEdt.getText().toString()) || "".equals(pwdEdt.getText().toString())) {
            showSnackbar(v, "请输入账号和密码");
            return;
        }
        if (!agreementCkbox.isChecked()) {
            showToastText("请阅读并同意 示例app用户隐私协议");
            return;
        }

        boolean fingerprintEnable = SpUtils.getInstance(LoginActivity.this).getBoolean("fingerprintEnable", false);
        BiometricPromptUtil promptUtil = new BiometricPromptUtil(this);
        // When fingerprint is enabled and supported, even a manual button press must pass the
        // prompt; autoLogin then runs from the prompt's result listener.
        if (promptUtil.supportFingerprint() && fingerprintEnable) {
            startFinger();
        } else {
            autoLogin();
        }

    }

    /**
     * Reads the edit texts at call time, so the same method serves both the button path and the
     * fingerprint callback.
     */
    private void autoLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("account", accountEdt.getText().toString());
        // The password is sent as the MD5Util.md5 result of the typed text rather than the text
        // itself.
        map.put("password", MD5Util.md5(pwdEdt.getText().toString()));
        map.put("code", "1234");
        map.put("loginType", "android");

        // Disabling the button before enqueueing keeps a second tap from sending a parallel
        // request; each error branch below turns it back on.
        loginBtn.setEnabled(false);
        showDialog("正在登录...");
        Log.d(TAG, "login: " + map.get("account"));
        hideSoftInput();
        gpsService.login(map).enqueue(new Callback<RestResult<UserDetail>>() {
            @Override
            public void onResponse(Call<RestResult<UserDetail>> call, Response<RestResult<UserDetail>> response) {
                RestResult<UserDetail> result = response.body();
                if (result != null) {
                    // Only code 200 in the body counts as success; other codes show the server
                    // message, and a missing body re-enables the button and closes the dialog
                    // without any message.
                    if (result.getCode() == 200) {
                        SpUtils.getInstance(LoginActivity.this).putString("account", accountEdt.getText().toString());

                        boolean checked = remPwdCkBox.isChecked();
                        SpUtils.getInstance(LoginActivity.this).putBoolean("remPwd", checked);
                        // With remember unchecked an empty string is saved, which also clears a
                        // password remembered earlier and blocks the automatic fingerprint start
                        // in onCreate.
                        String savePwd = "";
                        if (checked) {
                            savePwd = pwdEdt.getText().toString();
                        }
                        SpUtils.getInstance(LoginActivity.this).putString("password", savePwd);

                        SpUtils.getInstance(LoginActivity.this).putString("password", savePwd);
                        MyApplication.getInstance().setUserDetail(result.getData());
                        // The user detail must be set here before getBusGpsTreeNew, whose response
                        // handler reads Constants.userDetail directly. The progress dialog is not
                        // dismissed on this path; getBusGpsTreeNew dismisses it when its own
                        // response arrives.
                        Constants.userDetail = result.getData();

                        getBusGpsTreeNew(Constants.userDetail);
                    } else {

                        loginBtn.setEnabled(true);
                        dismissDialog();
                        showToastText("" + result.getMessage());
                    }
                } else {
                    loginBtn.setEnabled(true);
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<RestResult<UserDetail>> call, Throwable t) {
                t.printStackTrace();
                dismissDialog();
                showToastText("登录出错!");
                loginBtn.setEnabled(true);
            }
        });
    }

    /**
     * The request is built from the parameter, while the response handler reads
     * Constants.userDetail for the selection key and the device type settings.
     */
    private void getBusGpsTreeNew(UserDetail userDetail) {

        showDialog("正在加载车辆数据...");
        Map<String, Object> map = new HashMap<>();
        // The user ID goes under two keys differing only in case; a sub-user ID is added only for
        // account type 1.
        map.put("userId", userDetail.getUserID());
        map.put("userID", userDetail.getUserID());
        map.put("platform", "android");
        map.put("accountType", userDetail.getAccountType());
        if (userDetail.getAccountType() == 1) {
            map.put("subUserId", userDetail.getAuthUsersSub().getId());

        }

        gpsService.getBusGpsTreeNew(map).enqueue(new Callback<RestResult<BusGpsTree>>() {
            @Override
            public void onResponse(Call<RestResult<BusGpsTree>> call, Response<RestResult<BusGpsTree>> response) {
                dismissDialog();
                if (response.body() != null) {
                    RestResult<BusGpsTree> result = response.body();
                    if (result.getCode() == 200) {
                        List<Company> companyList = result.getData().getCompanyList();
                        List<BusGpsParent> busGpsParentList = result.getData().getBusList();
                        Map<Integer, Company> companys = new HashMap<>();
                        for (Company company : companyList) {
                            companys.put(company.getCompanyID(), company);
                        }

                        Map<Integer, BusGpsParent> deviceBusMap = new HashMap<>();
                        boolean hasLastBus = false;

                        // Saved bus selections are keyed per login identity: account type 0 uses
                        // the numeric user ID, any other type the sub-user's account name, e.g.
                        // lastCheckedBusIds_42 for user 42 of type 0.
                        String userKey ;
                        if (Constants.userDetail.getAccountType() == 0) {
                            userKey = "" + Constants.userDetail.getUserID();
                        } else {
                            userKey = Constants.userDetail.getAuthUsersSub().getAccount();
                        }

                        String lastBusIds = SpUtils.getInstance(LoginActivity.this).getString("lastCheckedBusIds_" + userKey, "");
                        Log.d(TAG, "onResponse: lastBusIds:" + lastBusIds);
                        Map<String, String> lastBusIdMap = new HashMap<>();
                        // An empty string is skipped because splitting it would yield one empty
                        // ID; hasLastBus then stays false and every bus keeps the checked state
                        // sent by the server.
                        if (!"".equals(lastBusIds)) {
                            hasLastBus = true;
                            String[] split = lastBusIds.split(",");
                            for (String ds : split) {
                                lastBusIdMap.put(ds, ds);
                            }
                        }
                        boolean device8Enable = SpUtils.getInstance(LoginActivity.this).getBoolean("gpsDevice8_" + Constants.userDetail.getUserID(), true);
                        boolean device24Enable = SpUtils.getInstance(LoginActivity.this).getBoolean("gpsDevice24_" + Constants.userDetail.getUserID(), true);
                        boolean device40Enable = SpUtils.getInstance(LoginActivity.this).getBoolean("gpsDevice40_" + Constants.userDetail.getUserID(), true);
                        boolean device56Enable = SpUtils.getInstance(LoginActivity.this).getBoolean("gpsDevice56_" + Constants.userDetail.getUserID(), true);

                        for (BusGpsParent b : busGpsParentList) {

                            List<BusDevice> busDevices = b.getDeviceList();
                            // With a saved list such as "3,7", bus 5 is unchecked while buses 3
                            // and 7 keep the server's checked value; listed buses are not forced
                            // to true.
                            if (hasLastBus) {
                                String busIDStr = "" + b.getBusID();
                                if (lastBusIdMap.get(busIDStr) == null) {
                                    b.setChecked(false);
                                }
                            }
                            // A bus with exactly one device is mapped through it whatever its
                            // type, so the device type settings only matter for buses with several
                            // devices.
                            if (busDevices.size() == 1) {
                                for (BusDevice busDevice : busDevices) {
                                    deviceBusMap.put(busDevice.getBusID(), b);
                                }
                            } else {
                                boolean deviceSelected = false;
                                // Each device whose type is enabled adds an entry under its own
                                // getBusID(); e.g. with types 8 and 24 present and 24 disabled,
                                // only the type 8 device is mapped. A device with any other type
                                // value is ignored.
                                for (BusDevice busDevice : busDevices) {
                                    if (busDevice.getDeviceType() == 8 && device8Enable) {
                                        deviceBusMap.put(busDevice.getBusID(), b);
                                        deviceSelected = true;
                                    } else if (busDevice.getDeviceType() == 24 && device24Enable) {
                                        deviceBusMap.put(busDevice.getBusID(), b);
                                        deviceSelected = true;
                                    } else if (busDevice.getDeviceType() == 40 && device40Enable) {
                                        deviceBusMap.put(busDevice.getBusID(), b);
                                        deviceSelected = true;
                                    } else if (busDevice.getDeviceType() == 56 && device56Enable) {
                                        deviceBusMap.put(busDevice.getBusID(), b);
                                        deviceSelected = true;
                                    }
                                }

                                // no enabled device type: fall back to the first device, when the bus has one
                                if (!deviceSelected && !busDevices.isEmpty()) {
                                    deviceBusMap.put(busDevices.get(0).getBusID(), b);
                                }
                            }
                            // Companies are looked up by ID in the map built above; a bus whose
                            // company is absent keeps whatever company name it already had.
                            Company c = companys.get(b.getCompanyID());
                            if (c != null) {
                                b.setCompanyName(c.getCompanyName());
                            }
                        }

                        // These shared fields are filled before MainActivity is started.
                        Constants.companyList = companyList;
                        Constants.deviceBusMap = deviceBusMap;
                        Constants.busGpsParentList = busGpsParentList;

                        showToastText("登录成功!");
                        //登录成功
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        // The dialog was already dismissed at the top of onResponse, so the
                        // failure branches only re-enable the button and show a toast.
                        loginBtn.setEnabled(true);
                        showToastText("加载车辆数据失败!请重新登录");
                    }
                } else {
                    loginBtn.setEnabled(true);
                    showToastText("加载车辆数据失败!请重新登录");
                }
            }

            @Override
            public void onFailure(Call<RestResult<BusGpsTree>> call, Throwable t) {
                dismissDialog();
                showToastText("加载车辆数据失败!请重新登录");
                loginBtn.setEnabled(true);
            }
        });
    }



    public void privacyAgreement(View view) {
        Intent intent = new Intent();
        intent.setClass(this, PrivacyAgreementActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Builds a fresh BiometricPromptUtil and re-checks support, showing a toast when it is absent.
     * A false prompt result does nothing, and the button was not disabled on this path, so the
     * user can press it again. API 28 and above uses one prompt method, 23 to 27 the other; below
     * 23 no prompt starts.
     */
    public void startFinger() {
        BiometricPromptUtil promptUtil = new BiometricPromptUtil(this);
        if (!promptUtil.supportFingerprint()) {
            Toast.makeText(this, "您的手机不支持指纹功能", Toast.LENGTH_SHORT).show();
            return;
        }

        promptUtil.setmOnFingerResultListener(new BiometricPromptUtil.OnFingerResultListener() {
            @Override
            public void fingerResult(boolean result) {
                Log.d(TAG, "fingerResult: "+result);
                if (result) {
                    autoLogin();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            promptUtil.startBiometricPromptIn28();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            promptUtil.startBiometricPromptIn23();
        }
    }
}
