/*
 * Shows a camera preview on a TextureView and wires two buttons to a CameraHelper built with that
 * view. One button calls takePic and the other calls exchangeCamera. A CameraAccessException from
 * either action is only printed. On destroy the helper releases the camera first and then its
 * thread.
 */
package com.alvobex.three.camera2;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alvobex.three.R;

public class CameraActivity extends Activity {

    private CameraHelper mCamera2Helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);
        TextureView mTvPreview = findViewById(R.id.textureView);
        mCamera2Helper = new CameraHelper(this, mTvPreview);
        ImageButton btnTakePic = findViewById(R.id.btnTakePic);
        ImageView ivExchange = findViewById(R.id.ivExchange);
        //拍照
        btnTakePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mCamera2Helper.takePic();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera goes before the thread. Here releaseThread needs no try block, unlike the
        // face activity, where it throws InterruptedException.
        mCamera2Helper.releaseCamera(); //释放相机
        mCamera2Helper.releaseThread(); //释放线程资源
    }
}
