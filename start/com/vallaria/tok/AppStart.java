/*
 * Runs the app for a look: starts the stub HTTP, HTTPS and gateway servers on a shared Store, then
 * opens the launcher activity under Robolectric. After giving each screen time to load, it saves a
 * PNG of the window and prints its visible texts and WebView URLs, then opens the next activity
 * that screen started. It stops after eight screens or when none was started, and always stops the
 * servers.
 */
package com.vallaria.tok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.vallaria.tok.entity.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import tok.server.Gateway;
import tok.server.Store;
import tok.server.StubServer;

/**
 * The app's start command (README): starts the server stand-in, then opens the app as Android's launcher would,
 * under Robolectric, and follows each screen it opens: a screenshot of each in screens/, and what it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {

    @Test
    public void start() throws Exception {
        Store store = Store.load();
        StubServer server = new StubServer(store);
        Gateway gateway = new Gateway(store);
        server.startHttp(80);
        server.startHttps(443);
        gateway.start(AppConstants.GW_PORT);
        System.out.println("server stand-in: http 80, https 443, gateway " + AppConstants.GW_PORT + " on 127.0.0.1");
        try {
            Application app = ApplicationProvider.getApplicationContext();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File dir = new File("screens");
            dir.mkdirs();
            // n numbers the screens from 1; the loop ends when the last screen started nothing or
            // after eight.
            for (int n = 1; intent != null && n <= 8; n++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                // Gives network replies time to arrive and reach the views before the capture.
                run(3000);
                View root = activity.getWindow().getDecorView();
                // Bitmap.createBitmap throws for a width or height of 0, so an unmeasured window
                // gives a 1×1 image.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Screen 2 of class X is saved as 2-X.png.
                File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen " + n + ": " + cls.getName() + " (" + png.getPath() + ")");
                print(root, "  ");
                // Takes the oldest started intent not yet taken; any others wait for later rounds.
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            // Runs even when a screen throws, so the ports are freed.
            gateway.stop();
            server.stop();
        }
    }

    /** Runs the main looper for ms while the app's background threads go on. */
    private static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Runs what the background threads posted to the main thread; the sleep lets them go
            // on before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Also matches TextView subclasses such as buttons and edit fields; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println(indent + "WebView: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the printout is flat.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
