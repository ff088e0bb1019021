// Small replacement written for this project for the Acp permission library (not served by any
// registry), with only the members this app calls.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    //全部授权
    void onGranted();

    //被拒绝的权限
    void onDenied(List<String> permissions);
}
