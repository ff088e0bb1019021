/*
 * Runs a face-tracking preview in which CameraHelperFace reports detected face rectangles to
 * onFaceDetect. Each callback sends one movement command over BLE and updates a FaceView overlay.
 * The command is built by overwriting the last three bytes of the shared static InstructData.MoveY
 * array, and it is passed through InstructData.checkSumming before BleController writes it.
 * Permissions are requested during onCreate. On destroy the camera is released first and then the
 * helper's thread.
 */
package com.alvobex.three.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.params.Face;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alvobex.three.InstructData;
import com.alvobex.three.R;
import com.alvobex.three.View.AutoFitTextureView;
import com.alvobex.three.View.FaceView;
import com.hansion.h_ble.BleController;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.ArrayList;
import java.util.List;

public class CameraFaceActivity extends Activity implements CameraHelperFace.FaceDetectListener {

    private CameraHelperFace mCamera2Helper;
    AutoFitTextureView textureView;
    private BleController mBleController;
    FaceView faceView;

    /**
     * Written as the second-to-last byte of every MoveY command, whatever the face position; 10
     * fits in a byte unchanged.
     */
    int ySpeedInt = 10;
    float currentLeft=0,currentRight=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2_face);

        textureView = findViewById(R.id.textureView);

        mCamera2Helper = new CameraHelperFace(this,  textureView);
        // Registering this activity as the listener routes every detection result into
        // onFaceDetect.
        mCamera2Helper.setFaceDetectListener(this);

        requestPermission();
        ImageButton btnTakePic = findViewById(R.id.btnTakePic);
        ImageView ivExchange = findViewById(R.id.ivExchange);

        //拍照
        btnTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //前后摄像头切换
        ivExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mCamera2Helper.exchangeCamera();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        mBleController=BleController.getInstance();

        faceView=findViewById(R.id.faceView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCamera2Helper.releaseCamera(); //释放相机
        // This helper's releaseThread throws InterruptedException, which is printed and otherwise
        // ignored.
        try {
            mCamera2Helper.releaseThread(); //释放线程资源
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFaceDetect(Face[] faces, ArrayList<RectF> faceRect) {
        // Holds at most the first face, so the overlay gets one box, or an empty list when no face
        // arrives.
        ArrayList<RectF> faceList = new ArrayList<>();

        // With no face, the third-to-last byte is set to 0 and the command is still sent, so each
        // empty callback also writes to BLE.
        if (faceRect == null || faceRect.size()<=0){
            InstructData.MoveY[InstructData.MoveY.length-3] = 0;
            InstructData.MoveY[InstructData.MoveY.length-2] = (byte) ySpeedInt;
            InstructData.MoveY[InstructData.MoveY.length-1] = 0;
            mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveY),null);
        }else {

            // Only the first rectangle is used, even if several faces come back.
            faceList.add(faceRect.get(0));
            float left = faceRect.get(0).left;
            float right = faceRect.get(0).right;
            currentLeft=left;
            currentRight=right;

            float width = faceRect.get(0).width();
            Log.v("onFaceDetect","width:"+width+",height:"+(faceRect.get(0).height())+",left:"+left+",right:"+right);
            int tvWidth = textureView.getWidth();
            int tvHeight = textureView.getHeight();
            Log.v("onFaceDetect","tvWidth:"+tvWidth+",tvHeight:"+tvHeight);

            // (tvWidth - width)/2 is the left edge a face of this width would have if it were
            // centered in the view. Example: tvWidth 1080 and width 200 give 440. A left of 400 is
            // 40 short and sends byte 2, a left of 480 is 40 past and sends 1, and a left of 445
            // is within 10 either way and sends 0.
            if ((tvWidth - width)/2 - currentLeft >10){
                InstructData.MoveY[InstructData.MoveY.length-3] = 2;
                InstructData.MoveY[InstructData.MoveY.length-2] = (byte) ySpeedInt;
                InstructData.MoveY[InstructData.MoveY.length-1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveY),null);
            }else if (currentLeft - (tvWidth - width)/2 >10){
                InstructData.MoveY[InstructData.MoveY.length-3] = 1;
                InstructData.MoveY[InstructData.MoveY.length-2] = (byte) ySpeedInt;
                InstructData.MoveY[InstructData.MoveY.length-1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveY),null);
            }else {
                InstructData.MoveY[InstructData.MoveY.length-3] = 0;
                InstructData.MoveY[InstructData.MoveY.length-2] = (byte) ySpeedInt;
                InstructData.MoveY[InstructData.MoveY.length-1] = 0;
                mBleController.writeBuffer(InstructData.checkSumming(InstructData.MoveY),null);
            }
        }

        faceView.setFaces(faceList);

    }

    /**
     * Makes two requests. From Android 6.0 on, if any of three storage-related permissions is
     * missing, the platform request asks for all three at once with code 101. Acp is then asked,
     * on every version, for storage, both location permissions and the camera. Both Acp callbacks
     * are empty, so a grant or a denial triggers nothing here.
     */
    private void requestPermission() {

        //判断当前Activity是否已经获得了该权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //自6.0版本后，需要申请权限；
            String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
            // The loop stops at the first missing permission, since one request already covers the
            // whole array.
            for (int i = 0; i < permission.length; i++) {
                if (this.checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    this.requestPermissions(permission, 101);
                    break;
                }
            }
        }
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.CAMERA
                        )
                        .setDeniedMessage(getResources().getString(R.string.DEF_DENIED_MESSAGE))
                        .setDeniedCloseBtn(getResources().getString(R.string.DEF_DENIED_CLOSE_BTN_TEXT))
                        .setDeniedSettingBtn(getResources().getString(R.string.DEF_DENIED_SETTINGS_BTN_TEXT))
                        .setRationalMessage(getResources().getString(R.string.DEF_RATIONAL_MESSAGE))
                        .setRationalBtn(getResources().getString(R.string.DEF_RATIONAL_BTN_TEXT))
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                    }
                });
    }

}
