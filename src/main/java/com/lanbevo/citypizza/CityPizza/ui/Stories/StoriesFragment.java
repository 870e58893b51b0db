/*
 * Shows promotional stories fetched from the service, one image at a time, with a progress bar
 * that moves on by itself. onCreateView sets up swipe and tap handlers and calls loadStories. Its
 * response goes through fillStories into costruisciStorie, which resets to the first story and
 * calls showStoryItem. showStoryItem draws the story at crtStoryItem and restarts the timer, and
 * the timer later raises the index and calls showStoryItem again, so swipes and the timer share
 * one index and one handler. A swipe up or a tap on the arrow runs the story's action.
 */
package com.lanbevo.citypizza.CityPizza.ui.Stories;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanbevo.citypizza.CityPizza.Core.OnSwipeTouchListener;
import com.lanbevo.citypizza.CityPizza.Core.Utility;
import com.lanbevo.citypizza.CityPizza.Model.Pietanza;
import com.lanbevo.citypizza.CityPizza.Model.StoryItem;
import com.lanbevo.citypizza.CityPizza.Order.PietanzaDetailActivity;
import com.lanbevo.citypizza.CityPizza.R;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StoriesFragment extends Fragment {
    private View root;
    /**
     * Filled by fillStories and read by every navigation path; it is cleared before each reload,
     * so entries from earlier responses never pile up.
     */
    public List<StoryItem> stories = new ArrayList<StoryItem>();
    /**
     * Index of the shown story; a swipe or a timer tick can push it to -1 or to stories.size(),
     * and showStoryItem wraps any such value back to 0.
     */
    private int crtStoryItem;
    /**
     * Bound to the looper of the thread that builds the fragment; every timer tick is posted to
     * it.
     */
    final Handler handler = new Handler();
    /**
     * Progress counter for the current story, raised by 3 per tick; the bar shows time / 10.
     */
    private int time = 0;
    /**
     * The single pending tick, kept so startLoading and onDestroyView can cancel it.
     */
    private Runnable timer;

    /**
     * Both arguments are ignored and no arguments bundle is set.
     */
    public static StoriesFragment newInstance(String param1, String param2) {
        StoriesFragment fragment = new StoriesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_stories, container, false);
        ImageView img =  root.findViewById(R.id.imgLogo);

        Log.i("APPLOG","IMG:"+ Utility.mem().baseURLimage+ Utility.mem().logoUrl);
        Picasso.get()
                .load( Utility.mem().baseURLimage+ Utility.mem().logoUrl)
                .into(img);
        img.setClipToOutline(true);
        ProgressBar progressBar = root.findViewById(R.id.progressBar);
        // SRC_IN keeps the drawable's shape and paints it white.
        progressBar.getProgressDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN);
        ImageView imgArticolo =  root.findViewById(R.id.imgContentStory);
        imgArticolo.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTop() {
                Log.i("APPLOG GEST", "SWIP TOP");
                // Skips before any stories are loaded: crtStoryItem starts at 0, and get would
                // throw on an empty list.
                if (crtStoryItem < stories.size()) {
                    StoryItem item = stories.get(crtStoryItem);
                    checkAndAction(item);
                }
            }

            @Override
            public void onSwipeRight() {
                Log.i("APPLOG GEST", "SWIP RIGHT");
                // Going back from the first story gives -1, which showStoryItem turns into 0, so
                // the first story restarts instead of jumping to the last.
                crtStoryItem--;
                showStoryItem();
            }

            @Override
            public void onSwipeLeft() {
                Log.i("APPLOG GEST", "SWIP LEFT");
                // Past the last story the index equals size, and showStoryItem wraps to the first.
                crtStoryItem++;
                showStoryItem();
            }

            @Override
            public void onSwipeBottom() {
                Log.i("APPLOG GEST", "SWIP BOTTOM");
            }
        });

        ImageView imgUp =  root.findViewById(R.id.imgUp);
        imgUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (crtStoryItem < stories.size()) {
                    StoryItem item=  stories.get(crtStoryItem);
                    checkAndAction(item);
                }

            }
        });
        loadStories();
        return root;
    }

    /**
     * Only two types act: MENU opens the linked dish when servizioAttivo is "1", and LINK hands
     * item.url to an app that handles ACTION_VIEW; any other type, NESSUNA included, does nothing.
     */
    private void checkAndAction(StoryItem item) {
        if(item.tipo.equals("MENU") && Utility.mem().servizioAttivo.equals("1"))
            showPietanza(item);
        else if(item.tipo.equals("LINK")) {
                Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                startActivity(intent);
        }

    }

    private void showPietanza(StoryItem item) {
        // With no connection it shows the message and returns before building any request.
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));
            return;
        }
        // 80 and 443 are the HTTP and HTTPS ports the client uses.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // A user who is not logged in sends an empty token.
        String tkn = "";
        if (Utility.mem().getUserLogged(getContext()) != null)
            tkn = Utility.mem().getUserLogged(getContext()).token;
        RequestParams params = new RequestParams();
        params.add("IDResource", item.value);

        params.add("token", tkn);
        client.post(Utility.mem().urlService + "?action=getResource&IDLocation=" + Utility.mem().location + "&IDLang="+Utility.mem().lang, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONArray j = new JSONArray(responseString);
                    // Each element of the array opens its own PietanzaDetailActivity, so a reply
                    // with two dishes starts two activities; an element that fails to parse is
                    // logged and skipped.
                    for (int i = 0; i <j.length(); i++) {
                        try {
                            Pietanza dati = new Pietanza();
                            dati.loadData(j, i);
                            Intent intent = new Intent(getContext(), PietanzaDetailActivity.class);
                            // The dish travels under the AlarmClock EXTRA_MESSAGE key, so the
                            // detail screen has to read the extra under that same key.
                            intent.putExtra(AlarmClock.EXTRA_MESSAGE, dati);
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.i("CITYPIZZA", "Error parse data" + e.getMessage() + "  " + e.getStackTrace().toString());

                        }
                    }
                    // Restarts the stories from the first one and resets the counter and the
                    // progress.
                    costruisciStorie();


                } catch (Exception e) {
                    Log.i("ERRORE JsonARRAY", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("APPLOG", "ERROR");
            }
        });

    }



    private void loadStories() {
        if (!Utility.hasConnectivity(Utility.mem().ma, true)) {
            Utility.mem().showMSG(Utility.mem().getLbl("TITLENOCONN"), Utility.mem().getLbl("DESCRNOCONN"));

        }
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

        RequestParams params = new RequestParams();
        // Every parameter travels in the query string; the POST body is empty.
        client.post(Utility.mem().urlService + "?action=getStories&IDLocation=" + Utility.mem().location + "&IDLang=" + Utility.mem().lang, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("APPLOG", "RESULT:" + responseString + Utility.mem().urlService);
                // Failures are only logged, so after an error the list stays as it was.
                fillStories(responseString);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("APPLOG", "ERROR");
            }
        });

    }

    private void fillStories(String res){
        // Cleared first so that a reload replaces the old stories; a reply that is not a JSON
        // array leaves the list empty.
        stories.clear();
        try {

            JSONArray j = new JSONArray(res);

            for (int i = 0; i <j.length(); i++) {
                try {
                    StoryItem dati=new StoryItem();
                    dati.loadData(j, i);
                   stories.add(dati);
                } catch (Exception e) {
                    Log.i("CITYPIZZA", "Error parse data" + e.getMessage() + "  " + e.getStackTrace().toString());

                }
            }
            // Runs even when no item parsed; with an empty list the counter reads 1, the DI label,
            // 0, and nothing is drawn.
            costruisciStorie();


        } catch (Exception e) {
            Log.i("ERRORE JsonARRAY", e.getMessage());
        }
    }

    private void costruisciStorie() {
        TextView counter =  root.findViewById(R.id.txtNumStories);
        // Position, the DI label and the total, e.g. five stories give "1 <DI> 5"; showStoryItem
        // rewrites it for each story.
        counter.setText("1 "+Utility.mem().getLbl("DI")+" "+ stories.size());
        ProgressBar progressBar =  root.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        crtStoryItem=0;
        showStoryItem();
    }

    private void showStoryItem() {
        // A valid index draws that story; any other value, including every index on an empty list,
        // takes the wrap branch.
        if(stories.size()>crtStoryItem && crtStoryItem>=0) {
            ImageView imgArticolo = root.findViewById(R.id.imgContentStory);
            Picasso.get()
                    .load(Utility.mem().baseURLimage + stories.get(crtStoryItem).image)
                    .into(imgArticolo);
            ImageView imgUp = root.findViewById(R.id.imgUp);
            TextView txtAction = root.findViewById(R.id.txtAction);
            // NESSUNA stories have no action, so the arrow and the call-to-action text are hidden;
            // every other type shows testoCTA.
            if (stories.get(crtStoryItem).tipo.equals("NESSUNA")) {

                imgUp.setVisibility(View.INVISIBLE);
                txtAction.setVisibility(View.INVISIBLE);
            } else {
                imgUp.setVisibility(View.VISIBLE);
                txtAction.setVisibility(View.VISIBLE);
                txtAction.setText(stories.get(crtStoryItem).testoCTA);
            }

            TextView counter = root.findViewById(R.id.txtNumStories);
            // One-based for display: index 2 of 5 reads "3 <DI> 5".
            counter.setText((crtStoryItem + 1) + " " + Utility.mem().getLbl("DI") + " " + stories.size());
            // Every story shown restarts the timer, so a swipe drops the pending tick and the
            // progress starts again from zero.
            startLoading();
        }
        else {
            // An out-of-range index wraps to the first story; with an empty list it stops here,
            // with no recursion and no timer, and the bar stays at zero.
            crtStoryItem=0;
            ProgressBar progressBar =  root.findViewById(R.id.progressBar);
            progressBar.setProgress(0);
            if (!stories.isEmpty())
                showStoryItem();
        }
    }

    // The timer holds this view: it stops with it, and the next view starts its own
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(timer);
    }

    // Advances the progress bar every 50 ms and moves on to the next story once it is full
    private void startLoading() {
        // On the first call the timer is null and time is already 0; later calls cancel the old
        // tick first, or two runnables would both advance the same index.
        if(timer!=null) {
            handler.removeCallbacks(timer);
            time = 0;
        }
        timer = new Runnable() {
            @Override
            public void run() {
                ProgressBar progressBar = root.findViewById(R.id.progressBar);
                progressBar.setProgress(time / 10, true);
                time += 3;
                // Worked through: time runs 3, 6, …; on the 367th tick the bar is set to 109 (1098
                // / 10) and time becomes 1101, so the story ends after about 18.35 s at 50 ms per
                // tick.
                if(time/10<110) {
                    Log.d("TimerExample", "Going for... " + time);
                    handler.postDelayed(this, 50);
                }
                else {
                    // Follows the same path as a left swipe: past the last story, showStoryItem
                    // wraps to the first, so the stories loop.
                    crtStoryItem++;
                    showStoryItem();
                }
            }
        };
        handler.postDelayed(timer, 50);
    }
}
