package mm.tayartaw_anmb3.developer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: runs the app in Robolectric as Android's launcher does, and asserts nothing.
 * mvn -q test -Dtest=Launch -Dsong=N taps talk N (the first by default).
 * Its helpers start the app the same way for the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    // Opens the manifest's launcher activity in a fresh process
    static FirstView start() throws Exception {
        // Statics outlive a test in the same JVM. Resetting them makes each test start as a fresh
        // process would.
        FirstView.mp = null;
        FirstView.currentSongIndex = 0;
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric decodes no audio: the placeholder tN.mp3 lasts N times ten seconds
        for (int i = 0; i < FirstView.Tayartaw.length; i++) {
            // This is the same android.resource source that MediaPlayer.create opens; without an
            // entry the shadow player cannot prepare it. t1 lasts 10000 ms and t10 lasts 100000
            // ms; the 0 means no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + FirstView.Tayartaw[i]),
                    new ShadowMediaPlayer.MediaInfo((i + 1) * 10000, 0));
        }
        // Going through the manifest's launcher makes the cast below fail if FirstView stops being
        // the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (FirstView) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    // Taps the talk at index and opens the player that the tap starts
    static MainActivity tap(FirstView list, int index) {
        shadowOf(list.listView).performItemClick(index);
        // The tap only records the intent, so the player is built from it here.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static void play(long milliseconds) {
        // Advances the main looper clock, which drives playback and the scheduled progress
        // updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    static void save(Activity activity, String file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        FirstView list = start();
        for (int i = 0; i < list.listView.getCount(); i++) {
            System.out.println((i + 1) + ". " + list.listView.getItemAtPosition(i));
        }
        save(list, "target/firstview.png");

        // -Dsong counts from 1, so the default taps index 0.
        MainActivity player = tap(list, Integer.getInteger("song", 1) - 1);
        // 3.1 s lets the timer pass 0:03.
        play(3100);
        System.out.println("Playing: " + player.getSupportActionBar().getSubtitle()
                + "  " + player.stime.getText() + " / " + player.ftime.getText());
        save(player, "target/player.png");
        System.out.println("Pictures: target/firstview.png, target/player.png");
    }
}
