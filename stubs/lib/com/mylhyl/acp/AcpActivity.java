// Small replacement written for this project for the Acp permission library (not served by any
// registry), with only the members this app calls.
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent screen that asks the system for the missing permissions, shows the denied dialog
 * when some are refused, reports to Acp and finishes.
 */
public class AcpActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 0x4163;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        final String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        boolean rational = false;
        for (String permission : permissions) {
            rational |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (rational) {
            //先说明为什么需要权限
            AcpOptions options = Acp.get().mOptions;
            // The dialog texts come straight from the options, so a text left unset shows as null
            // in this stub, whereas the Acp library's options builder supplies default texts.
            new AlertDialog.Builder(this)
                    .setMessage(options.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(options.rationalBtn, (dialog, which) ->
                            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE))
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            Acp.get().onResult(denied);
            finish();
            return;
        }
        //有权限被拒绝：提示，可去设置页打开
        AcpOptions options = Acp.get().mOptions;
        new AlertDialog.Builder(this)
                .setMessage(options.deniedMessage)
                .setCancelable(false)
                .setNegativeButton(options.deniedCloseBtn, (dialog, which) -> {
                    Acp.get().onResult(denied);
                    finish();
                })
                .setPositiveButton(options.deniedSettingBtn, (dialog, which) -> {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    Acp.get().onResult(denied);
                    finish();
                })
                .show();
    }
}
