/*
 * Builds the expandable seasons and chapters list on the detail screen. After a login token
 * arrives, onResult requests the content's children through getRecursiveContent and keeps only the
 * Season elements of the returned list. Once the DetailActivity is ready, the seasons are stored
 * on currentItem. The code then creates one header row per season and one hidden row per chapter,
 * adds them in order to seasonsLayout, and records the views in lists on the activity. Every
 * button uses the activity as its click listener and carries a tag that encodes its season or
 * chapter. Afterwards any running download of this item is reflected, and loadUserState is called.
 * Errors and a result that is not a list end in onEmpty.
 */
package app.detail;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.CategoryListCallback;
import app.api.TokenCallback;
import app.download.VideoDownloadManager;
import app.model.DownloadState;
import app.model.Season;
import app.model.Video;
import app.network.ApiClient;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import app.util.SessionUtils;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

public class SeasonsLoader implements TokenCallback {
    private final DetailFragment presenter;
    private final Context context;
    /**
     * contentId is the parent whose recursive content is requested; it is also the item the
     * download manager is later compared against, through currentItem.id.
     */
    private final String contentId;

    public SeasonsLoader(DetailFragment presenter, Context context, String contentId) {
        this.presenter = presenter;
        this.context = context;
        this.contentId = contentId;
    }

    @Override
    public void onResult(boolean success, String token, String error) {
        // A token failure skips the request and shows the empty state directly.
        if (success) {
            ContentApi contentApi = new ContentApi(context);
            ObjectCallback seasonsCallback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, String error) {
                    if (success) {
                        // Elements that are not a Season are dropped without notice; if none
                        // remain, the empty list still reaches the activity and the section is
                        // hidden.
                        final List<Season> seasons = new ArrayList<>();

                        // A successful result that is not a List at all ends in onEmpty instead of
                        // hiding the section.
                        if (object instanceof List) {
                            for (int i = 0; i < ((List) object).size(); i++) {
                                Object element = ((List) object).get(i);
                                if (element instanceof Season) seasons.add((Season) element);
                            }

                            // All view work is deferred until the activity is ready, and the
                            // seasons list is captured from this callback.
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object interestActivity) {
                                    DetailActivity activity = (DetailActivity) interestActivity;
                                    activity.currentItem.seasonList = seasons;

                                    // When no seasons were found the section is hidden, and
                                    // loadUserState is not called.
                                    if (activity.currentItem.seasonList.size() > 0) {
                                        activity.seasonsLayout.setVisibility(View.VISIBLE);

                                        // The lists are recreated on every load so that positions
                                        // match the rows built below. expandableContents and
                                        // arrowIvs get one entry per season. expandableViews,
                                        // loaderBars, downloadButtons, pauseResumeButtons and
                                        // progressBars get one entry per chapter, in
                                        // season-then-chapter order.
                                        activity.expandableViews = new ArrayList<>();
                                        activity.arrowIvs = new ArrayList<>();
                                        activity.expandableContents = new ArrayList<>();
                                        activity.loaderBars = new ArrayList<>();
                                        activity.downloadButtons = new ArrayList<>();
                                        activity.pauseResumeButtons = new ArrayList<>();
                                        activity.progressBars = new ArrayList<>();

                                        // The system density converts dp sizes to pixels; for
                                        // example, density 2.0 gives a 100 px header row and a 2
                                        // px divider.
                                        float density = Resources.getSystem().getDisplayMetrics().density;

                                        // The bold typeface is loaded from the asset path named in
                                        // a string resource, once per load, and shared by every
                                        // season button.
                                        Typeface font = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.basecoat_bold));
                                        // Tags number the seasons in blocks of 100: the first
                                        // season's header views get 100 and its chapters 101, 102
                                        // and so on; the second season gets 200, 201 and so on.
                                        // Chapter tags stay inside their season's block only while
                                        // a season has at most 99 chapters.
                                        int tag = 100;

                                        for (int i = 0; i < activity.currentItem.seasonList.size(); i++) {
                                            Season season = activity.currentItem.seasonList.get(i);
                                            
                                            // The header row is a 50 dp tall RelativeLayout
                                            // holding the divider, the arrow and the title button.
                                            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50f * density));
                                            RelativeLayout rl = new RelativeLayout(activity);
                                            rl.setLayoutParams(lp);

                                            // A 1 dp divider sits at the bottom of the header; it
                                            // shares the season tag and is the view recorded in
                                            // expandableContents.
                                            lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (1f * density));
                                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

                                            View hv = new View(activity);
                                            hv.setLayoutParams(lp);
                                            hv.setTag(tag);
                                            hv.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.app_detail_line_color, null));
                                            hv.setSelected(true);
                                            hv.setVisibility(View.VISIBLE);
                                            activity.expandableContents.add(hv);
                                            rl.addView(hv);

                                            // The arrow is centred vertically at the end edge. It
                                            // starts as the unselected down arrow and carries the
                                            // season tag, so the activity can match it to its
                                            // season.
                                            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                                            lp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);

                                            ImageView arrow = new ImageView(activity);
                                            arrow.setImageResource(R.drawable.ico_arrow_down);
                                            arrow.setSelected(false);
                                            arrow.setLayoutParams(lp);
                                            arrow.setTag(tag);
                                            rl.addView(arrow);
                                            activity.arrowIvs.add(arrow);

                                            // The title button fills the header and has no
                                            // background, so a tap anywhere on the row reaches the
                                            // activity with the season's Integer tag.
                                            Button b = new Button(activity);
                                            b.setTag(tag);
                                            b.setText(season.title);
                                            b.setAllCaps(false);
                                            b.setTextColor(ContextCompat.getColor(activity, R.color.app_black));
                                            b.setTypeface(font);
                                            b.setBackground(null);
                                            b.setOnClickListener(activity);
                                            b.setPadding(0, 0, 0, 0);
                                            b.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                                            b.setTextSize(16f);

                                            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                                            b.setLayoutParams(lp);
                                            rl.addView(b);

                                            activity.seasonsLayout.addView(rl);

                                            // Each chapter row is added straight after its season
                                            // header, so seasonsLayout keeps every season's
                                            // chapters grouped under it.
                                            for (int j = 0; j < season.chapterList.size(); j++) {
                                                // Example: the third chapter (j = 2) of the second
                                                // season (tag 200) gets 203.
                                                int localTag = tag + j + 1;
                                                Video chapter = season.chapterList.get(j);

                                                LayoutInflater li = LayoutInflater.from(activity);
                                                // The row is inflated without a parent view and only
                                                // attached when it is added to seasonsLayout below.
                                                View v = li.inflate(R.layout.list_row_chapter, null);
                                                v.setTag(localTag);
                                                TextView chapterTv = (TextView) v.findViewById(R.id.chapter_tv);
                                                chapterTv.setText(chapter.title);

                                                ImageButton b1 = (ImageButton) v.findViewById(R.id.play_chapter_ib);
                                                // Chapter buttons use string tags that join an
                                                // action prefix and the chapter number, e.g.
                                                // "play203", so one listener can tell both the
                                                // action and the chapter.
                                                b1.setTag("play" + String.valueOf(localTag));
                                                b1.setOnClickListener(activity);

                                                LinearLayout downloadLayout = (LinearLayout) v.findViewById(R.id.download_chapter_layout);
                                                ImageButton downloadIb = (ImageButton) v.findViewById(R.id.download_chapter_ib);
                                                ImageButton pauseResumeIb = (ImageButton) v.findViewById(R.id.download_action_btn);
                                                CircularProgressBar progressBar = (CircularProgressBar) v.findViewById(R.id.download_cpb);

                                                // Download controls are shown only when the
                                                // downloads_active preference is exactly "true".
                                                // Otherwise the layout is hidden, but its buttons
                                                // and progress bar are still added to the lists
                                                // below, which keeps list positions aligned with
                                                // chapters.
                                                if (SessionUtils.getPreferenceOrDefault(activity, "downloads_active", "").equals("true")) {
                                                    downloadLayout.setVisibility(View.VISIBLE);

                                                    downloadIb.setTag("download" + String.valueOf(localTag));
                                                    downloadIb.setOnClickListener(activity);
                                                    progressBar.setTag("progress" + String.valueOf(localTag));

                                                    // The pause/resume tag defaults to the pause action
                                                    // and switches to resume only when the download
                                                    // manager is active on this item and paused; the
                                                    // check compares the item id, so every chapter row
                                                    // gets the same action.
                                                    String actionTag = DownloadState.PAUSE.getStringValue();
                                                    VideoDownloadManager manager = VideoDownloadManager.instance;
                                                    if (manager.active &&
                                                        manager.pending.id.equals(activity.currentItem.id) &&
                                                        manager.state.equals(DownloadState.PAUSE))
                                                        actionTag = DownloadState.RESUME.getStringValue();

                                                    pauseResumeIb.setTag(actionTag + String.valueOf(localTag));
                                                    pauseResumeIb.setOnClickListener(activity);
                                                    
                                                } else downloadLayout.setVisibility(View.GONE);

                                                activity.downloadButtons.add(downloadIb);
                                                activity.pauseResumeButtons.add(pauseResumeIb);
                                                activity.progressBars.add(progressBar);

                                                ProgressBar pb = (ProgressBar) v.findViewById(R.id.video_progress_bar);
                                                // The playback progress bar is tagged with the
                                                // chapter's itemId instead of the numeric tag, so it
                                                // is found by content id.
                                                pb.setTag(chapter.itemId);
                                                activity.loaderBars.add(pb);
                                                
                                                View chapterLineView = v.findViewById(R.id.chapter_line_view);
                                                // Only the last chapter of each season shows its
                                                // bottom line.
                                                if ((season.chapterList.size() - 1) == j) chapterLineView.setVisibility(View.VISIBLE);
                                                // Chapter rows start hidden; expanding a season is
                                                // left to the activity's click handling.
                                                v.setVisibility(View.GONE);

                                                activity.seasonsLayout.addView(v);
                                                activity.expandableViews.add(v);
                                            }

                                            // The next season starts a new block of 100.
                                            tag += 100;
                                        }

                                        // Once all rows exist, a running download of this item
                                        // restores the buttons' progress. The percentage is
                                        // startBytes * 100 / totalBytes, with a totalBytes of 0
                                        // replaced by 1 to avoid dividing by zero; for example, 25
                                        // MB of 100 MB gives 25.
                                        VideoDownloadManager manager = VideoDownloadManager.instance;
                                        if (manager.active &&
                                            manager.pending.id.equals(activity.currentItem.id)) {
                                            long max = manager.totalBytes == 0 ? 1 : manager.totalBytes;
                                            int progress = (int) ((manager.startBytes * 100) / max);
                                            activity.updateDownloadButtons(true, progress);
                                        }

                                        // loadUserState runs only after the rows and lists are
                                        // complete, so it sees the final layout.
                                        activity.loadUserState();
                                    } else activity.seasonsLayout.setVisibility(View.GONE);
                                }
                            });

                        } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object activity) {
                                new Throwable(context.getString(R.string.error_unknown));
                                ((DetailActivity) activity).onEmpty();
                            }
                        });

                    } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                        @Override
                        public void onReady(Object activity) {
                            new Throwable(error);
                            ((DetailActivity) activity).onEmpty();
                        }
                    });
                }
            };
            String language = AppUtils.getSelectedLanguage();
            String deviceType = AppUtils.isTvDevice(contentApi.context) ? "smarttv" : "mobile";
            // The request is made directly through the API client, and CategoryListCallback passes
            // the parsed list to seasonsCallback through contentApi.
            ApiClient.getService(contentApi.context)
                    .getRecursiveContent(token, contentId, "100", deviceType, language, AppUtils.getPlatformInfo())
                    .enqueue(new CategoryListCallback(contentApi, seasonsCallback));

        } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
            @Override
            public void onReady(Object activity) {
                new Throwable(error);
                ((DetailActivity) activity).onEmpty();
            }
        });
    }
}
