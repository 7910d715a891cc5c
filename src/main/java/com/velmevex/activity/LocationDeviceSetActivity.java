/*
 * Lets the signed-in user pick which of four GPS device type values (8, 24, 40, 56) are watched
 * for location updates, and shows a help dialog about the choice. Each checkbox is loaded from and
 * saved to a SpUtils boolean keyed by its type and the user ID from Constants.userDetail, so the
 * choices are per user. LoginActivity reads the same keys while building its device-to-bus map, so
 * a change here only takes effect on the next login.
 */
package com.velmevex.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.velmevex.activity.utils.SpUtils;

public class LocationDeviceSetActivity extends BaseActivity {

    /**
     * One checkbox per device type value; the number in each field name matches the number in its
     * preference key.
     */
    private CheckBox deviceCheckBox8;
    private CheckBox deviceCheckBox24;
    private CheckBox deviceCheckBox40;
    private CheckBox deviceCheckBox56;

    private AlertDialog helpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_device_set);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        deviceCheckBox8 = findViewById(R.id.deviceCheckBox8);
        deviceCheckBox24 = findViewById(R.id.deviceCheckBox24);
        deviceCheckBox40 = findViewById(R.id.deviceCheckBox40);
        deviceCheckBox56 = findViewById(R.id.deviceCheckBox56);

        // Every key defaults to true, so a user who never saved here has all four types enabled.
        // Constants.userDetail must already be set by a login before this screen opens.
        deviceCheckBox8.setChecked(SpUtils.getInstance(LocationDeviceSetActivity.this).getBoolean("gpsDevice8_" + Constants.userDetail.getUserID(), true));
        deviceCheckBox24.setChecked(SpUtils.getInstance(LocationDeviceSetActivity.this).getBoolean("gpsDevice24_" + Constants.userDetail.getUserID(), true));
        deviceCheckBox40.setChecked(SpUtils.getInstance(LocationDeviceSetActivity.this).getBoolean("gpsDevice40_" + Constants.userDetail.getUserID(), true));
        deviceCheckBox56.setChecked(SpUtils.getInstance(LocationDeviceSetActivity.this).getBoolean("gpsDevice56_" + Constants.userDetail.getUserID(), true));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("1,如果你的车辆安装了多个定位设备,你可以选择监控多个或一个定位设备的位置更新;\n" +
                "2,若选择监控多个定位设备可能会出现车辆位置更新有偏差的现象;\n" +
                "3,如果只安装了一个定位设备,选择无效;");
        builder.setTitle("选择说明");
        // Built once here and only shown from the help menu item, so repeated help taps reuse the
        // same dialog.
        helpDialog = builder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.location_device_set_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Preferences are written only on this save item; leaving by the up or back button drops
        // any checkbox changes.
        if (id == R.id.menu_bus_device_set) {
            SpUtils.getInstance(LocationDeviceSetActivity.this).putBoolean("gpsDevice8_" + Constants.userDetail.getUserID(), deviceCheckBox8.isChecked());
            SpUtils.getInstance(LocationDeviceSetActivity.this).putBoolean("gpsDevice24_" + Constants.userDetail.getUserID(), deviceCheckBox24.isChecked());
            SpUtils.getInstance(LocationDeviceSetActivity.this).putBoolean("gpsDevice40_" + Constants.userDetail.getUserID(), deviceCheckBox40.isChecked());
            SpUtils.getInstance(LocationDeviceSetActivity.this).putBoolean("gpsDevice56_" + Constants.userDetail.getUserID(), deviceCheckBox56.isChecked());

            showToastText("重启登录后生效!");
            finish();
            return true;
        } else if (id == R.id.menu_device_help_set) {
            helpDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }
}
