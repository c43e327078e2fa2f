/*
 * Plays a fixed list of bundled raw audio tracks held in firstView, builds its whole screen in
 * code, and on request saves the current track to external storage. onCreate reads the "title"
 * extra into the action bar subtitle, lays out the cover image, the time-and-seek row and the
 * previous/play/next buttons, starts a 100 ms Handler loop that copies the player position into
 * the labels and seek bar, and wires the buttons. Every track change goes through playSong, which
 * swaps firstView.mp for a new MediaPlayer, while firstView.currentSongIndex is the shared cursor
 * that next, previous and completion move with wrap-around and that the subtitle and saved file
 * name read. A call-state listener pauses playback during a call and resumes it afterwards unless
 * the paused flag is set. The download menu item checks the storage permission, copies the raw
 * resource into a Tayartaw folder and confirms with a dialog.
 */
package mm.tayartaw_anmb3.developer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements the seek bar listener itself so that starting and ending a drag can suspend and
 * restart the position polling.
 */
public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Shared playback state read across every handler: the player mp, currentSongIndex, the
     * Tayartaw resource ids, the Title names and customAdapter.
     */
    FirstView firstView;
    String str_title;
    MediaPlayer mp1;
    ImageView sayartaw, btnplay, btnpause, btnnext, btnprevious;
    RelativeLayout rl, rl1, rl2, rl3, rl4;
    LinearLayout ll1, ll2, ll3;
    /**
     * paused is 1 after the user pauses or leaves with back, and 0 after resume, next or previous;
     * the call-state listener reads it to decide whether to resume when a call ends.
     */
    int height, width, realheight, realwidth, paused;
    float density;
    TextView tvtitle;
    int tayartaw[] = {R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9, R.raw.t10};
    Typeface fontface;

    SeekBar seekBar;

    TextView ftime, stime;
    /**
     * Created while the activity is constructed, so its posted runnables run on the UI thread and
     * may touch views directly.
     */
    private Handler mHandler = new Handler();
    Utilities utils;

    final int mSongs[] = {R.raw.t1, R.raw.t2, R.raw.t3};
    int song;

    private TelephonyManager tm;
    private PhoneStateListener phoneStateListener = new PhoneStateListener ()
    {
        @Override
        public void onCallStateChanged (int state, String incomingNumber) {
            // Once the back handler has nulled firstView.mp, call-state changes are ignored.
            if (firstView.mp == null) {
                //do nothing
            }
            else {
                // Ringing and off-hook both pause and switch the button to the play icon, so the
                // screen shows how to resume.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    btnplay.setImageResource(R.mipmap.playicon);
                    firstView.mp.pause();
                }
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    btnplay.setImageResource(R.mipmap.playicon);
                    firstView.mp.pause();
                }
                // When the call ends, playback restarts only if paused is 0, so a track the user
                // paused before the call stays paused.
                if (state == TelephonyManager.CALL_STATE_IDLE && paused == 0) {
                    firstView.mp.start();
                    btnplay.setImageResource(R.mipmap.pauseicon);
                }
            }
        }
    };

    /**
     * Passed to requestPermissions from the download menu item.
     */
    String per[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int permission;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView(R.layout.activity_main);

        // Checked only once here; onOptionsItemSelected compares against this stored value instead
        // of checking again.
        permission = ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // ဖောင့်
        fontface = Typeface.createFromAsset(getAssets(), "fonts/zawgyi.ttf");

        AdView adView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Fullscreen is requested before the display is measured, so width and height below are
        // the sizes used for all layout math.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // For Window Height and Width
        width = getWindowManager ().getDefaultDisplay ().getWidth ();
        height = getWindowManager ().getDefaultDisplay ().getHeight ();

        // For Pixel size
        DisplayMetrics metrics = new DisplayMetrics ();
        getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
        density = metrics.density;

        // Converts pixels to density-independent units; for example, a 1080 px width at density
        // 3.0 gives 360.
        realwidth = (int) (width / density);
        realheight = (int) (height / density);

        // For layout variable
        rl = (RelativeLayout) findViewById (R.id.rl);
        rl1 = new RelativeLayout (MainActivity.this);
        rl2 = new RelativeLayout (MainActivity.this);
        rl3 = new RelativeLayout (MainActivity.this);
        rl4 = new RelativeLayout (MainActivity.this);

        ll1 = new LinearLayout (MainActivity.this);
        ll1.setOrientation (LinearLayout.VERTICAL);
        ll2 = new LinearLayout (MainActivity.this);
        ll2.setOrientation (LinearLayout.HORIZONTAL);
        ll3 = new LinearLayout (MainActivity.this);
        ll3.setOrientation (LinearLayout.HORIZONTAL);

        sayartaw = new ImageView (MainActivity.this);
        sayartaw.setImageResource (R.mipmap.sayartaw);

        btnplay = new ImageView (MainActivity.this);
        btnplay.setImageResource (R.mipmap.pauseicon);
        btnpause = new ImageView (MainActivity.this);
        btnpause.setImageResource (R.mipmap.pauseicon);
        btnnext = new ImageView (MainActivity.this);
        btnnext.setImageResource (R.mipmap.nexticon);
        btnprevious = new ImageView (MainActivity.this);
        btnprevious.setImageResource (R.mipmap.previousicon);

        tvtitle = new TextView (MainActivity.this);

        // The launching Intent must carry extras with a "title" string here and a "song" int
        // further down; a null bundle throws at this line.
        Bundle extras = getIntent ().getExtras ();
        str_title = extras.getString ("title");


        // The title is set through the framework bar and then the support bar; each attempt has
        // its own catch, so a missing bar in one does not stop the other.
        try {
            android.app.ActionBar actionBar = getActionBar ();

            actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));

            actionBar.setSubtitle(smalltext(str_title));
        } catch (Exception e) {
        }

        try {
            ActionBar actionBar = getSupportActionBar ();
            actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));
            actionBar.setSubtitle(smalltext(str_title));
        } catch (Exception e) {
        }

        ftime = new TextView (MainActivity.this);
        ftime.setText("00:00");
        stime = new TextView (MainActivity.this);
        stime.setText("00:00");

        seekBar = new SeekBar(MainActivity.this);

        firstView = new FirstView ();

        utils = new Utilities();

        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Makes ll1 fill the root above the ad view, with a top margin of height/60 (32 px on a
        // 1920 px screen).
        lp0.addRule(RelativeLayout.ABOVE, adView.getId());
        lp0.setMargins(0, height / 60, 0, 0);

        // The cover image gets the full width and half the height, for example 1080 by 960 px.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams (width,
                height / 2, 1);
        lp1.setMargins (0, 0, 0, 0);

        LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams (
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        RelativeLayout.LayoutParams lp111 = new RelativeLayout.LayoutParams (
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives the seek row a 1% side margin (about 10 px on a 1080 px width) and centres it
        // vertically in rl1.
        lp111.setMargins (width / 100, 0, width / 100, 0);
        lp111.addRule (RelativeLayout.CENTER_VERTICAL);

        LinearLayout.LayoutParams lp00 = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        RelativeLayout.LayoutParams lp22 = new RelativeLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp22.addRule (RelativeLayout.CENTER_VERTICAL);
        lp22.addRule (RelativeLayout.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams lp112 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Each button is a tenth of the screen in both directions; only the middle one gets side
        // margins of width/5, so on 1080 px it sits 216 px from each neighbour.
        LinearLayout.LayoutParams lp222 = new LinearLayout.LayoutParams(width/10, height/10);
        lp222.setMargins(width/5,0,width/5,0);

        LinearLayout.LayoutParams lp224 = new LinearLayout.LayoutParams (width/10, height/10);

        LinearLayout.LayoutParams lp223 = new LinearLayout.LayoutParams (width/10, height/10);

        // The view tree is rl, then vertical ll1 holding the cover, rl1 with the seek row, rl2
        // with the centred button row, and the label row added below.
        rl.addView (ll1, lp0);
        ll1.addView (sayartaw, lp1);
        ll1.addView (rl1, lp11);
        rl1.addView (ll2,lp111);
        // Elapsed time sits left of the seek bar and total time right of it; the seek bar's weight
        // of 1 takes the remaining width.
        ll2.addView(stime);
        ll2.addView(seekBar,lp112);
        ll2.addView(ftime);

        ll1.addView (rl2, lp00);
        rl2.addView (ll3, lp22);
        ll3.addView (btnprevious, lp224);
        ll3.addView (btnplay, lp222);
        ll3.addView (btnnext, lp223);

        // A word under each button, as its icon is a plain stand-in shape
        LinearLayout ll4 = new LinearLayout (MainActivity.this);
        // The labels line up under the buttons only roughly, through centring and fixed widths.
        ll4.setGravity (Gravity.CENTER_HORIZONTAL);
        ll1.addView (ll4);
        for (String word : new String[] {"Previous", "Play / Pause", "Next"}) {
            TextView tv = new TextView (MainActivity.this);
            tv.setText (word);
            tv.setGravity (Gravity.CENTER);
            // Each label is 30% of the width, so three labels take 972 of 1080 px and the leftover
            // space is split by the centre gravity.
            ll4.addView (tv, width * 3 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Listeners
        seekBar.setOnSeekBarChangeListener(this); // Important

        // Starts the 100 ms polling loop; it keeps reposting itself until an exception or a seek
        // bar touch stops it.
        updateProgressBar(); // start updating the progress bar

        song = getIntent ().getExtras ().getInt ("song");

        // Attached to whichever player firstView.mp holds now; playSong attaches an identical
        // listener to every new player it creates.
        firstView.mp.setOnCompletionListener (new OnCompletionListener() {
            @Override
            public void onCompletion (MediaPlayer mediaPlayer) {
                // Completion advances with wrap-around; with 10 tracks, index 9 becomes 10, which
                // is reset to 0.
                firstView.currentSongIndex=firstView.currentSongIndex+1;

                if (firstView.currentSongIndex >= firstView.Tayartaw.length) {
                    firstView.currentSongIndex = 0;
                }

                // The subtitle is updated only after playSong, so it reads the already advanced
                // index.
                playSong (firstView.currentSongIndex);

                try {
                    android.app.ActionBar actionBar = getActionBar ();

                    actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));

                    actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                } catch (Exception e) {
                }

                try {
                    ActionBar actionBar = getSupportActionBar ();
                    actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));
                    actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                } catch (Exception e) {
                }
            }
        });

        // Toggles by asking the player whether it is playing, and keeps the paused flag in step
        // for the call-state listener.
        btnplay.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // check for already playing
                if (firstView.mp.isPlaying ()) {
                    if (firstView.mp != null) {
                        firstView.mp.pause ();
                        // Changing button image to play button
                        paused = 1;
                        btnplay.setImageResource (R.mipmap.playicon);
                    }
                } else {
                    // Resume song
                    if (firstView.mp != null) {
                        paused = 0;
                        firstView.mp.start ();
                        btnplay.setImageResource (R.mipmap.pauseicon);
                    }
                }
            }
        });

        btnnext.setOnClickListener (new View.OnClickListener(){
            @Override
            public void onClick (View v) {
                paused = 0;
                // With 10 tracks, indexes 0 to 8 step forward and index 9 wraps to 0; the index is
                // updated only after playSong returns, so the adapter refresh inside playSong
                // still sees the previous index.
                if (firstView.currentSongIndex < (firstView.Tayartaw.length -1)) {
                    playSong (firstView.currentSongIndex + 1);
                    firstView.currentSongIndex = firstView.currentSongIndex + 1;
                } else {
                    // play first song
                    playSong (0);
                    firstView.currentSongIndex = 0;
                }
                try {
                    android.app.ActionBar actionBar = getActionBar ();

                    actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));

                    actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                } catch (Exception e) {
                }

                try {
                    ActionBar actionBar = getSupportActionBar ();
                    actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));
                    actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                } catch (Exception e) {
                }

                // A new track always starts playing in playSong, so the button shows the pause
                // icon.
                btnplay.setImageResource (R.mipmap.pauseicon);
            }
        });

        btnprevious.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                paused = 0;
                // Index 0 wraps to the last track, length - 1; every other index steps back by
                // one.
                if (firstView.currentSongIndex > 0) {
                    playSong (firstView.currentSongIndex - 1);
                    firstView.currentSongIndex = firstView.currentSongIndex - 1;
                } else {
                    // play last song
                    playSong (firstView.Tayartaw.length - 1);
                    firstView.currentSongIndex = firstView.Tayartaw.length - 1;
                }
                try {
                    android.app.ActionBar actionBar = getActionBar ();

                    actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));

                    actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                } catch (Exception e) {
                }

                try {
                    ActionBar actionBar = getSupportActionBar ();
                    actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));
                    actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                } catch (Exception e) {
                }
                // As with next, playSong has started the track, so the pause icon is shown.
                btnplay.setImageResource (R.mipmap.pauseicon);
            }
        });

        // Registered for call-state events for the life of the activity; onDestroy removes it.
        tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        tm.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }

    // Seekbar progess value
    @Override
    public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser)
    {

    }

    public void updateProgressBar() {
        // Each call posts one more run of mUpdateTimeTask after 100 ms.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the polling while the user drags, so the timer does not move the thumb under their
        // finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Converts the released percentage to milliseconds; with progress 50 and a 185400 ms
        // track, 185400/1000 = 185, half of that is 92.5, cut to 92, giving 92000 ms.
        int totalDuration = firstView.mp.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        firstView.mp.seekTo(currentPosition);

        // Polling resumes only after the seek, so the first update shows the new position.
        updateProgressBar();
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        // An exception thrown before the repost at the end skips that repost, so the loop stops
        // until updateProgressBar is called again.
        public void run() {

            try {
                long totalDuration = firstView.mp.getDuration();
                long currentDuration = firstView.mp.getCurrentPosition();

                // Displaying Total Duration time
                ftime.setText(utils.milliSecondsToTimer(totalDuration));

                // Display time elapsed
                stime.setText(utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);
                // Logs the percentage on every tick, about ten times a second.
                Log.d("Progress", ""+progress);
                // The percentage works in whole seconds; 92000 of 185400 ms gives 92 / 185 * 100 =
                // 49.7, cut to 49.
                seekBar.setProgress(progress);

                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);

            } catch (Exception e) {
            }

        }
    };

    /*
	 * Plays the song at the given index
	 */

    public void playSong(int songIndex){
        // The adapter is refreshed before the player changes.
        firstView.customAdapter.notifyDataSetChanged();
        try {
            // The old player is stopped, reset and released before it is replaced, so only one
            // player holds audio resources at a time.
            firstView.mp.stop() ;
            firstView.mp.reset() ;
            firstView.mp.release() ;
            // A new MediaPlayer is created from the raw resource at songIndex and started at once;
            // an index outside Tayartaw throws and falls into the generic catch below.
            firstView.mp = MediaPlayer.create(getApplicationContext(),
                    firstView.Tayartaw[songIndex]);
            firstView.mp.start ();

            // set Progress bar values
            updateProgressBar();
            // The seek bar works in percent, 0 to 100, to match getProgressPercentage and
            // progressToTimer.
            seekBar.setProgress(0);
            seekBar.setMax(100);

            // The listener has to be attached again because each created player is a new object
            // without the earlier listener.
            firstView.mp.setOnCompletionListener (new OnCompletionListener () {
                @Override
                public void onCompletion (MediaPlayer mediaPlayer) {
                    firstView.currentSongIndex = firstView.currentSongIndex + 1;

                    if (firstView.currentSongIndex >= firstView.Tayartaw.length) {
                        firstView.currentSongIndex = 0;
                    }

                    playSong (firstView.currentSongIndex);

                    try {
                        android.app.ActionBar actionBar = getActionBar ();

                        actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));

                        actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                    } catch (Exception e) {
                    }

                    try {
                        ActionBar actionBar = getSupportActionBar ();
                        actionBar.setTitle(smalltext("\u1021\u101b\u103d\u1004\u1039\u1014\u108f\u1075\u1019\u102c\u101c\u102c\u1018\u102d\u101d\u1036\u101e \u1021\u1015\u102d\u102f\u1004\u1039\u1038 \u1043"));
                        actionBar.setSubtitle(smalltext(firstView.Title[firstView.currentSongIndex]));
                    } catch (Exception e) {
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            // Illegal argument or state from the player is only printed; every other exception is
            // swallowed without output.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Setting paused to 1 before releasing keeps the call-state listener from restarting
        // playback, and nulling mp makes that listener skip its work.
        paused = 1;
        firstView.mp.stop();
        firstView.mp.release();
        firstView.mp = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the call-state listener so it no longer runs after the activity is gone.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    // Wraps the text in <small> tags

    public String smalltext(String small) {
        // Wraps the text in small tags and parses it as HTML; String.valueOf returns the text of
        // the parsed result, and any markup already in the input is parsed too.
        String after = null;
        // API 24 (N) and later use the overload that takes FROM_HTML_MODE_COMPACT; older releases
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            after = String.valueOf(Html.fromHtml("<small>"+small+"</small>", Html.FROM_HTML_MODE_COMPACT));

        }
        else {
            after = String.valueOf(Html.fromHtml("<small>"+small+"</small>"));
        }
        return after;
    }

    public void createfolder(){
        // Builds the Tayartaw folder path at the root of external storage and creates it, with any
        // missing parents, when absent; a failed mkdirs is ignored.
        File folder = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "Tayartaw");

        if (!folder.exists ()) {

            folder.mkdirs ();

        }
    }

    /**
     * Streams a raw resource into a file at path; FileOutputStream creates the file or replaces an
     * existing one of that name.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        InputStream in = getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            // Copies in 1 KB chunks until read returns -1 at end of stream; each write uses only
            // the count actually read, so the last short chunk is written exactly.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            // Both streams are closed in finally, so they are released even when a read or write
            // throws.
            in.close();
            out.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ().inflate (R.menu.download_menu, menu);
        // Adds the download_menu items, which onOptionsItemSelected handles.
        return super.onCreateOptionsMenu(menu);
    }

    public void copy() {
        createfolder ();

        try {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Tayartaw";

            File folder = new File(path);

            // Proceeds only if the folder exists after this point, whether just created or already
            // there.
            if (folder.mkdirs() || folder.isDirectory()) {
                // The file is named after the current track's title; a title "X" gives
                // Tayartaw/X.mp3.
                String f_name = firstView.Title[firstView.currentSongIndex] + ".mp3";
                CopyRAWtoSDCard(
                        firstView.Tayartaw[firstView.currentSongIndex],
                        path + File.separator + f_name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId ();

        // Without the permission stored in onCreate, it asks for it under request code 100;
        // otherwise it copies the track right away.
        if (id == R.id.menu_download) {
            // Do Download work.
            if (permission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, per, 100);
            }else {
                copy();

                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Tayartaw";
                String f_name = firstView.Title[firstView.currentSongIndex] + ".mp3";

                File file = new File(path + File.separator + f_name);
                // The confirmation dialog appears only if the file exists after copying; a failed
                // copy shows nothing.
                if (file.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(android.R.drawable.ic_menu_info_details);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage("\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039\u1000\u102d\u102f Internal Storage \u1011\u1032\u1019\u103d Tayartaw Folder \u1011\u1032\u1010\u103c\u1004\u1039\u101e\u102d\u1019\u1039\u1038\u1011\u102c\u1038\u103b\u1015\u102e\u1038\u1015\u102b\u103b\u1015\u102e\u104b");
                    // The OK handler is empty; the button simply closes the dialog, which can't be
                    // dismissed any other way since it is not cancelable.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Copies only for request code 100 with a non-empty result whose first entry is granted,
        // which is the single permission asked for.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            copy();
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Tayartaw";
            String f_name = firstView.Title[firstView.currentSongIndex] + ".mp3";

            File file = new File(path + File.separator + f_name);
            if (file.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_menu_info_details);
                builder.setCancelable(false);
                builder.setTitle(R.string.app_name);
                builder.setMessage("\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039\u1000\u102d\u102f Internal Storage \u1011\u1032\u1019\u103d Tayartaw Folder \u1011\u1032\u1010\u103c\u1004\u1039\u101e\u102d\u1019\u1039\u1038\u1011\u102c\u1038\u103b\u1015\u102e\u1038\u1015\u102b\u103b\u1015\u102e\u104b");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
            }
        }
        else {
            // A denial, an empty result or any other request code shows this long toast instead.
            Toast.makeText(this, "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d permission \u1000\u102d\u102f\u1001\u103c\u1004\u1039\u1037\u103b\u1015\u1033\u1031\u1015\u1038\u1015\u102b\u104b\u1001\u103c\u1004\u1039\u1037\u1019\u103b\u1015\u1033\u101c\u103d\u103a\u1004\u1039\u1010\u101b\u102c\u1038\u1019\u103a\u102c\u1038\u1000\u102d\u102f save \u101c\u102f\u1015\u1039\u104d\u1019\u101b\u1015\u102b\u104b", Toast.LENGTH_LONG).show();
        }
    }
}
