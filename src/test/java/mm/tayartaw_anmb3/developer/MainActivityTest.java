/*
 * Robolectric tests of the player screen, reached by tapping a row through Launch. The talk at
 * index i lasts (i + 1) times ten seconds, and Launch.play advances the main looper clock, so
 * progress text, the seek bar and end-of-talk handling can be checked against exact times. Player
 * state is read through the static FirstView.mp and currentSongIndex, and button icons through the
 * drawable resource each was given.
 */
package mm.tayartaw_anmb3.developer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

// Each talk tN lasts N times ten seconds (see Launch)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void playerShowsTheTalkAndItsProgress() throws Exception {
        // Index 2 is t3, thirty seconds long, which the timings below rely on.
        MainActivity player = Launch.tap(Launch.start(), 2);
        assertTrue(player.getSupportActionBar().getTitle().toString().endsWith(" \u1043"));
        assertEquals(FirstView.Title[2], player.getSupportActionBar().getSubtitle().toString());
        for (View view : new View[] {player.sayartaw, player.stime, player.seekBar, player.ftime,
                player.btnprevious, player.btnplay, player.btnnext, player.findViewById(R.id.adView1)}) {
            assertTrue(view.isShown());
        }
        assertTrue(player.sayartaw.getHeight() > 0);
        // The elapsed time, seek bar and total time must sit left to right in that order.
        assertTrue(player.stime.getRight() <= player.seekBar.getLeft() && player.seekBar.getRight() <= player.ftime.getLeft());

        // 15.05 s into a 30 s talk: elapsed shows whole seconds as 0:15, total 0:30, and the bar
        // 15 of 30 seconds, that is 50.
        Launch.play(15050);
        assertEquals("0:15", player.stime.getText().toString());
        assertEquals("0:30", player.ftime.getText().toString());
        assertEquals(50, player.seekBar.getProgress());
    }

    @Test
    public void middleButtonPausesAndResumes() throws Exception {
        MainActivity player = Launch.tap(Launch.start(), 0);
        Launch.play(1000);
        player.btnplay.performClick();
        assertFalse(FirstView.mp.isPlaying());
        assertEquals(R.mipmap.playicon, shadowOf(player.btnplay.getDrawable()).getCreatedFromResId());
        // Comparing positions two seconds apart proves playback really stopped, not just that the
        // icon changed.
        int position = FirstView.mp.getCurrentPosition();
        Launch.play(2000);
        assertEquals(position, FirstView.mp.getCurrentPosition());

        player.btnplay.performClick();
        assertTrue(FirstView.mp.isPlaying());
        assertEquals(R.mipmap.pauseicon, shadowOf(player.btnplay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextAndPreviousWrapAroundAndTellTheList() throws Exception {
        MainActivity player = Launch.tap(Launch.start(), 8);
        // A one-element array so the anonymous observer can count into it.
        final int[] told = {0};
        FirstView.customAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        // Pausing first shows that next and previous start the new talk playing and put the pause
        // icon back even from a paused state.
        player.btnplay.performClick();

        MediaPlayer ninth = FirstView.mp;
        player.btnnext.performClick();
        // From index 8, next goes to 9 and then wraps to 0; previous wraps back from 0 to 9, then
        // to 8.
        assertPlaying(player, 9);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ninth).getState());
        player.btnnext.performClick();
        assertPlaying(player, 0);
        player.btnprevious.performClick();
        assertPlaying(player, 9);
        player.btnprevious.performClick();
        assertPlaying(player, 8);
        // One notification per button press, four in all, so the list redraws its shading each
        // time.
        assertEquals(4, told[0]);
    }

    @Test
    public void endOfATalkPlaysTheNextAndAfterTheLastTheFirst() throws Exception {
        MainActivity player = Launch.tap(Launch.start(), 8);
        // Index 8 lasts 90 s, so 90.05 s passes its end and 9 starts; index 9 lasts 100 s, so
        // 100.05 s more passes the last talk's end and wraps to 0.
        Launch.play(90050);
        assertPlaying(player, 9);
        Launch.play(100050);
        assertPlaying(player, 0);
    }

    @Test
    public void draggingTheSeekBarSeeks() throws Exception {
        MainActivity player = Launch.tap(Launch.start(), 9);
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(25);
        // While the user is dragging, playback updates must not overwrite the bar, so a second
        // later it still reads 25.
        Launch.play(1000);
        assertEquals(25, player.seekBar.getProgress());

        // Releasing seeks to 25 percent of the 100 s talk, 25 s; 1.05 s later the elapsed text
        // reads 0:26.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar);
        Launch.play(1050);
        assertEquals("0:26", player.stime.getText().toString());
    }

    @Test
    public void callPausesTheTalkAndItsEndResumesUnlessTheUserPaused() throws Exception {
        MainActivity player = Launch.tap(Launch.start(), 0);
        ShadowTelephonyManager phone = shadowOf(player.getSystemService(TelephonyManager.class));
        // Ringing and off-hook both pause and show the play icon; idle resumes a talk that the
        // call paused.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        assertFalse(FirstView.mp.isPlaying());
        assertEquals(R.mipmap.playicon, shadowOf(player.btnplay.getDrawable()).getCreatedFromResId());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(FirstView.mp.isPlaying());
        assertEquals(R.mipmap.pauseicon, shadowOf(player.btnplay.getDrawable()).getCreatedFromResId());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertFalse(FirstView.mp.isPlaying());

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Here the user pauses before the call, so its end must leave the talk paused: the screen
        // tells a call's pause from the user's.
        player.btnplay.performClick();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertFalse(FirstView.mp.isPlaying());
    }

    @Test
    public void afterTurningThePhoneACallStillKeepsAPausedTalkPaused() throws Exception {
        FirstView list = Launch.start();
        shadowOf(list.listView).performItemClick(0);
        // recreate() rebuilds the activity as turning the phone does, so the remembered user pause
        // must survive into the new instance.
        MainActivity player = Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().recreate().get();
        player.btnplay.performClick();
        ShadowTelephonyManager phone = shadowOf(player.getSystemService(TelephonyManager.class));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertFalse(FirstView.mp.isPlaying());
    }

    @Test
    public void downloadWithThePermissionSavesTheTalk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity player = Launch.tap(Launch.start(), 2);
        shadowOf(player).clickMenuItem(R.id.menu_download);
        assertSavedAndConfirmed(2);
    }

    @Test
    public void downloadAsksForThePermissionAndSavesOnlyWhenGranted() throws Exception {
        MainActivity player = Launch.tap(Launch.start(), 3);
        shadowOf(player).clickMenuItem(R.id.menu_download);
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        // The request code must match the one passed back to onRequestPermissionsResult below.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A denial shows a toast mentioning permission and writes no file.
        player.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("permission"));
        assertFalse(saved(3).exists());

        // A second menu click asks again, and granting it this time saves the talk.
        shadowOf(player).clickMenuItem(R.id.menu_download);
        player.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSavedAndConfirmed(3);
    }

    /**
     * Checks every place a new talk shows up: the index, the player's resource, playback, the
     * pause icon and the subtitle.
     */
    private static void assertPlaying(MainActivity player, int index) {
        assertEquals(index, FirstView.currentSongIndex);
        assertEquals(FirstView.Tayartaw[index], shadowOf(FirstView.mp).getSourceResId());
        assertTrue(FirstView.mp.isPlaying());
        assertEquals(R.mipmap.pauseicon, shadowOf(player.btnplay.getDrawable()).getCreatedFromResId());
        assertEquals(FirstView.Title[index], player.getSupportActionBar().getSubtitle().toString());
    }

    private static File saved(int index) {
        // A saved talk is expected in a Tayartaw folder on external storage, named by its title
        // plus .mp3.
        return new File(Environment.getExternalStorageDirectory(), "Tayartaw/" + FirstView.Title[index] + ".mp3");
    }

    private static void assertSavedAndConfirmed(int index) throws Exception {
        // The saved bytes must equal the raw source file, index 2 being t3.mp3, read through a
        // path relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/t" + (index + 1) + ".mp3")),
                Files.readAllBytes(saved(index).toPath()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
