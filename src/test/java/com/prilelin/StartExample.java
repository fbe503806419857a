/*
 * Runs the app as a walkthrough, not a check: it asserts nothing and leaves its results on
 * standard output and in target/native-test-screen.png. Module calls go by module and method name
 * through ReactHostImpl.invoke. Answers come back through a Callback, through Promise objects
 * printed at the end, and as events listed by describeJsCalls.
 */
package com.prilelin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.runtime.ReactHostImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (see README): boots the app under Robolectric, uses the metronome screen, then plays
 * the JavaScript side's part for the React Native modules and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        NativeTestActivity screen = Robolectric.buildActivity(NativeTestActivity.class).setup().get();
        ((ViewGroup) screen.statusView.getParent()).getChildAt(2).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        // Waits at most 5 seconds of wall time, idling the main looper on each pass so posted
        // callbacks run; on timeout it goes on regardless.
        while (!screen.playButton.isEnabled() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("after preload: " + screen.statusView.getText());
        screen.playButton.performClick();
        System.out.println("after play:    " + screen.statusView.getText());
        ShadowLooper.idleMainLooper();

        View root = screen.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out; NATIVE graphics mode makes the draw give real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File shot = new File("target/native-test-screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:    " + shot.getAbsolutePath());
        screen.stopButton.performClick();

        // The JavaScript side's part, through the app's own React host.
        ReactHostImpl host = (ReactHostImpl) app.reactHost.getValue();
        host.onHostResume(screen);
        host.invoke("PrileLinSound", "sampleMethod", "hello", 3,
                (Callback) args -> System.out.println("callback:      " + Arrays.toString(args)));
        Promise location = new Promise();
        host.invoke("PrileLinSound", "getLocation", location);
        host.invoke("PrileLinSound", "startCliches", 2, 240, JavaOnlyArray.of(JavaOnlyArray.of(1, JavaOnlyMap.of("pausa", 0.5), 0.5)));
        Promise attribution = new Promise();
        host.invoke("Attribution", "getInstallAttribution", attribution);
        // no_such_sound matches no sound; PlaySoundsTest shows preload naming such entries under
        // notFound rather than failing.
        host.invoke("PlaySounds", "preload", JavaOnlyArray.of("metronome1", "ta", "no_such_sound"), 1.0);
        host.invoke("AudioPitchDetector", "init", JavaOnlyMap.of("bufferSize", 2048));
        host.invoke("AudioPitchDetector", "start");
        // Gives background work 1.5 seconds of real time, then idles the main looper so results it
        // posted reach the promises and events printed below.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        System.out.println("getLocation:   " + location);
        System.out.println("attribution:   " + attribution);
        System.out.print("events sent to JavaScript:\n" + host.getCurrentReactContext().describeJsCalls());
    }
}
