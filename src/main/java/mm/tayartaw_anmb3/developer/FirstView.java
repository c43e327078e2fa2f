/*
 * Shows the ten titles as a list. A tap stops and releases any player already running, starts the
 * matching raw audio, records its index and redraws the list so that row is shaded, then opens
 * MainActivity with the title and index. Title and Tayartaw are parallel arrays read by list
 * position. The static mp, currentSongIndex and customAdapter outlive this activity, so the player
 * screen and the tests reach the same player and list.
 */
package mm.tayartaw_anmb3.developer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FirstView extends AppCompatActivity
{

    /**
     * Null until the first tap, and getView treats null as nothing playing; the tests show it back
     * at null after the player screen's back.
     */
    static MediaPlayer mp;
    static int currentSongIndex;
    /**
     * Entry i plays for list row i, so it must keep the same length and order as Title; row 2
     * plays R.raw.t3.
     */
    static int Tayartaw[] = {R.raw.t1, R.raw.t2, R.raw.t3, R.raw.t4, R.raw.t5, R.raw.t6, R.raw.t7, R.raw.t8, R.raw.t9, R.raw.t10};
    static String Title[] = {
            "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1041", "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1042",
            "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1043", "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1044",
            "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1045", "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1046",
            "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1047", "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1048",
            "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1049", "\u1010\u101b\u102c\u1038\u1031\u1010\u102c\u1039 \u1041\u1040"};
    static CustomAdapter customAdapter;
    ListView listView;
    Typeface fontface;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // ဖောင့်
        fontface = Typeface.createFromAsset(getAssets(), "fonts/zawgyi.ttf");

        listView = new ListView (FirstView.this);
        customAdapter = new CustomAdapter ();
        listView.setAdapter (customAdapter);
        setContentView (listView);

        listView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
                // Without stopping and releasing here the previous talk would keep sounding; the
                // tests see the old player reach its released end state.
                if (mp != null) {
                    mp.stop ();
                    mp.release ();
                }
                mp = MediaPlayer.create (getApplicationContext (), Tayartaw[position]);
                mp.start ();
                // Set before notifyDataSetChanged so the redraw shades the new row rather than the
                // old one.
                currentSongIndex = position;
                customAdapter.notifyDataSetChanged ();

                Intent intent = new Intent (FirstView.this, MainActivity.class);
                intent.putExtra ("title", Title[position]);
                intent.putExtra ("song", position);
                startActivity (intent);
            }
        });
    }

    // The titles in the Zawgyi font; the talk that plays is shaded
    class CustomAdapter extends ArrayAdapter<String> {
        CustomAdapter () {
            // simple_list_item_1 has a TextView as its root, which is what lets getView cast the
            // row it gets back.
            super (FirstView.this, android.R.layout.simple_list_item_1, Title);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView (position, convertView, parent);
            tv.setTypeface (fontface);
            // Both cases set a colour because row views are recycled: after tapping row 2, row 2
            // is light grey and a recycled view reused for row 5 is cleared to transparent.
            tv.setBackgroundColor (mp != null && position == currentSongIndex ? Color.LTGRAY : Color.TRANSPARENT);
            return tv;
        }
    }
}
