// Stands in for the device's launcher: starts the app's MAIN/LAUNCHER activity under Robolectric against the
// stub server, lets its timers run, follows every screen it starts, prints each and saves a screenshot of each.
// Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false  (screenshots in target/start/)
package com.dalvodor.combapp.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvodor.combapp.R;
import com.dalvodor.combapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    private final File dir = new File(System.getProperty("build.dir", "target"), "start");
    private int shots;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // the seeded demo account, as a phone that logged in before would have it saved (LoginFragment auto-logs in)
        app.getSharedPreferences("data_sp", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000000").putString("psw", "123456").putString("select_city", "广州").commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        dir.mkdirs();
        Activity activity = launch(intent);
        while (activity != null) {
            Intent next = waitForNext(activity);
            if (next == null && activity.findViewById(R.id.vp_aaw) instanceof ViewPager) {
                // first run: the guide pages wait for the user; swipe to the last one and tap 体验
                ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_aaw);
                for (int page = 2; page <= 5; page++) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    waitFor(activity, 500);
                }
                shot(activity, "guide page 5");
                activity.findViewById(R.id.tv_aaw_tiyan).performClick();
                next = waitForNext(activity);
            }
            // The next screen is built from its intent while the previous activity is never
            // paused, stopped or finished, unlike Android, which pauses and stops the previous
            // activity when it starts another.
            activity = next == null ? null : launch(next);
        }
        System.out.println("start: no further screen; screenshots in " + dir);
        server.stop();
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        waitFor(activity, 1500);
        shot(activity, null);
        return activity;
    }

    /** Runs the clock and the background threads on until the screen starts another one or waits for the user (30 s at most). */
    private Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            if (waitsForUser(activity)) return null;
            waitFor(activity, 100);
        }
        return null;
    }

    /** The first-run guide pages and the tabs of MainActivity start nothing by themselves. */
    private static boolean waitsForUser(Activity activity) {
        View guide = activity.findViewById(R.id.vp_aaw);
        return guide != null && guide.getVisibility() == View.VISIBLE || activity instanceof MainActivity;
    }

    private static void waitFor(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void shot(Activity activity, String note) throws Exception {
        View root = activity.getWindow().getDecorView();
        TextView title = (TextView) activity.findViewById(R.id.title_tv);
        String name = activity.getClass().getSimpleName();
        String text = title != null && title.getText().length() > 0 ? title.getText().toString() : String.valueOf(activity.getTitle());
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + shots + ": " + name + " \u2014 " + text + (note == null ? "" : " (" + note + ")") + " -> " + file);
    }
}
