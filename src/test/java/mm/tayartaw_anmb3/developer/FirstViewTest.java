/*
 * Robolectric tests of the list screen, each started through Launch.start, which resets the static
 * player state. They tap rows, check which raw resource the shared player holds and which activity
 * the tap starts, and check that a replaced or backed-out player is released.
 */
package mm.tayartaw_anmb3.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class FirstViewTest {

    @Test
    public void tapPlaysThatTalkAndOpensThePlayer() throws Exception {
        FirstView list = Launch.start();
        assertEquals(10, list.listView.getCount());
        assertEquals(FirstView.Title[9], list.listView.getItemAtPosition(9));

        // Row 2 maps to R.raw.t3 and Title[2]: the resource names count from one, the rows from
        // zero.
        shadowOf(list.listView).performItemClick(2);
        assertTrue(FirstView.mp.isPlaying());
        assertEquals(R.raw.t3, shadowOf(FirstView.mp).getSourceResId());
        assertEquals(2, FirstView.currentSongIndex);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FirstView.Title[2], intent.getStringExtra("title"));
        assertEquals(2, intent.getIntExtra("song", -1));

        // a talk still playing stops for the one tapped
        MediaPlayer third = FirstView.mp;
        shadowOf(list.listView).performItemClick(5);
        assertFalse(third.isPlaying());
        // END is the shadow state after release, so the earlier player was released as well as
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
        assertEquals(R.raw.t6, shadowOf(FirstView.mp).getSourceResId());
    }

    @Test
    public void backStopsTheTalkAndAnotherCanBeChosen() throws Exception {
        FirstView list = Launch.start();
        MainActivity player = Launch.tap(list, 0);
        MediaPlayer first = FirstView.mp;

        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertFalse(first.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Back leaves no player behind, so the next tap in the list skips the stop and release and
        // builds a fresh one.
        assertNull(FirstView.mp);

        Launch.tap(list, 4);
        assertTrue(FirstView.mp.isPlaying());
        assertEquals(R.raw.t5, shadowOf(FirstView.mp).getSourceResId());
    }
}
