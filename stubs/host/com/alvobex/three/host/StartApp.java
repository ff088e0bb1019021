package com.alvobex.three.host;

import android.app.Activity;

import com.alvobex.three.Activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the app from its launcher screen under Robolectric, with
 * the stand-in account server and sliders, does only the host's part (allow the permissions, switch
 * Bluetooth on, let time pass) and prints the screen that shows with its texts, saving a PNG of it.
 * Its name does not match the test patterns, so only `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.newRun();
        SliderStandIn.install("WS-2D-80-0001", "11:22:33:44:55:66");
        SliderStandIn.install("GVM-SLIDER", "11:22:33:44:55:77");
        Host.start(GuideActivity.class);
        Host.settle();
        Host.pass(6000);
        Host.follow();
        Host.settle();
        Activity screen = Host.top();
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        Host.savePng(screen, png);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}
