// Small replacement written for this project for the Acp permission library (not served by any
// registry), with only the members this app calls.
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions; the missing ones are asked for by AcpActivity, which reports back here.
 */
public class Acp {
    private static Acp sAcp;
    private Context mContext;
    AcpOptions mOptions;
    private AcpListener mListener;

    public static synchronized Acp getInstance(Context context) {
        if (sAcp == null) {
            sAcp = new Acp();
        }
        sAcp.mContext = context;
        return sAcp;
    }

    static Acp get() {
        return sAcp;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        mOptions = options;
        mListener = listener;
        //透明界面向系统申请缺少的权限
        Intent intent = new Intent(mContext, AcpActivity.class);
        intent.putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        mContext.startActivity(intent);
    }

    //AcpActivity 的结果
    void onResult(List<String> denied) {
        AcpListener listener = mListener;
        mListener = null;
        mContext = null;
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
