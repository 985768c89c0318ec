/*
 * Launches the app under Robolectric, waits until the same activity has stayed in front for over
 * two seconds, then prints the visible texts of that activity's view tree and draws its decor view
 * into target/start.png. The settle check keeps the last seen activity and the time it appeared in
 * one-element arrays, because the lambda cannot assign captured locals. print walks the views
 * depth first and skips any that are hidden or lie off screen.
 */
package com.h3c.smarthome.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README "Start"), not part of the test run: brings up the gateway and cloud stand-ins,
 * taps the launcher icon, runs the app until the screen it reaches settles, prints that screen's
 * texts and saves it as target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        launch();
        // since starts at 0, but it never causes an early settle: while top() is null, seen[0] is
        // also null, so nothing is recorded and the check returns false. The first non-null
        // activity then sets since to the current time.
        Activity[] seen = { null };
        long[] since = { 0 };
        // Settled: the same screen in front for two seconds.
        await(() -> {
            if (top() != seen[0]) {
                seen[0] = top();
                since[0] = System.currentTimeMillis();
            }
            // A null front activity never counts as settled, and any change of front activity
            // restarts the two-second clock.
            return top() != null && System.currentTimeMillis() - since[0] > 2000;
        });
        Activity screen = top();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View decor = screen.getWindow().getDecorView();
        print(decor);
        // The bitmap takes the decor view's laid-out size, and the class-level NATIVE graphics
        // mode is what lets decor.draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * A TextView is treated as a leaf, so a Button prints its own text and nothing beneath it. An
     * empty TextView prints its hint in brackets, or nothing when the hint is null. A plain View
     * that is not a ViewGroup prints nothing.
     */
    private static void print(View v) {
        // Shown and on the screen (a pager's neighbour pages lie beside it).
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText().length() > 0) {
                System.out.println("  " + tv.getText());
            } else if (tv.getHint() != null) {
                System.out.println("  [" + tv.getHint() + "]");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
