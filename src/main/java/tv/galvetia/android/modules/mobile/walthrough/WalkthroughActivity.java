/*
 * Runs the walkthrough screen. On start it hides the skip row, shows the loader, and issues two
 * AppService.fetchLoginToken requests: one with a SlidesCallback and one, through loadUserData,
 * with an AnnouncementsCallback, both given the presenter and this activity. Each onResume
 * rebuilds the clickable access line. When the adapter has pages, onResume also starts a Timer
 * that runs ViewPagerTimerTask every three seconds, and onStop and onDestroy cancel it. showError
 * and showLoadError report failures as dialogs; the network case offers a reload that repeats only
 * the announcements request.
 */
package tv.galvetia.android.modules.mobile.walthrough;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import java.util.Timer;

import me.relex.circleindicator.CircleIndicator;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.navigation.Navigator;
import app.ui.fragment.BaseActivity;
import app.util.NavigationMode;
import app.api.AppService;
import app.player.walkthrough.AnnouncementsCallback;
import app.player.walkthrough.SlidesCallback;
import app.player.walkthrough.ViewPagerTimerTask;
import app.player.walkthrough.WalkthroughPagerAdapter;
import app.player.walkthrough.WalkthroughTask;

@RequiresPresenter(WalkthroughTask.class)
public class WalkthroughActivity extends BaseActivity<WalkthroughTask> {

  public static String TAG = WalkthroughActivity.class.getSimpleName();

  @BindView(R.id.walktrough_content_layout)
  public View contentLayout;

  @BindView(R.id.view_pager)
  public ViewPager viewPager;

  @BindView(R.id.view_pager_indicator)
  public CircleIndicator circleIndicator;

  @BindView(R.id.access_tv)
  public TextView accessTv;

  @BindView(R.id.description_tv)
  public TextView descriptionTv;

  @BindView(R.id.skip_view_layout)
  public LinearLayout skipViewLayout;

  @BindView(R.id.loader_pb)
  public ProgressBar loaderPb;

  /**
   * onResume starts auto-advance only when adapter is non-null and holds at least one page.
   */
  public WalkthroughPagerAdapter adapter;
  /**
   * A cancelled java.util.Timer cannot schedule tasks again, so each qualifying onResume replaces
   * it with a new instance.
   */
  public Timer timer;

  @Override
  public int getLayoutId() {

    return R.layout.activity_walkthrough;
  }

  @Override
  public void initViews() {
    skipViewLayout.setVisibility(View.GONE);
    loaderPb.setVisibility(View.VISIBLE);
    WalkthroughTask task = getPresenter();
    // This request and the one in loadUserData use the same service call with different callbacks,
    // so slides and announcements are requested independently.
    new AppService(this).fetchLoginToken(new SlidesCallback(task, this));
    loadUserData();
    // The extra defaults to false. When it is set, an informational dialog with an empty action is
    // shown while the requests above are still pending.
    if (getIntent().getBooleanExtra("intent_extra_check_session_token", false)) {
      showAlertDialog(getString(R.string.error_check_session_token_title),
          getString(R.string.error_check_session_token_message), getString(R.string.error_close_title),
          false, () -> {
          });
    }
  }

  public final void loadUserData() {
    WalkthroughTask task = getPresenter();
    new AppService(this).fetchLoginToken(new AnnouncementsCallback(task, this));
  }


  @Override
  public void onResume() {
    super.onResume();

    int textColor = Color.rgb(149, 198, 36);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
    String negotiableStr = getString(R.string.walktrough_access_title);
    String completeStr = getString(R.string.walktrough_account_completed_title);
    // The link covers the first occurrence of the access title inside the completed title, and the
    // code relies on it being present. For example, completed "Already a member? Log in" and
    // access "Log in" give start 18 and end 24.
    int startIndexOfLink = completeStr.indexOf(negotiableStr);
    int endIndexOfLink = startIndexOfLink + negotiableStr.length();
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Navigator.openLogin(WalkthroughActivity.this, NavigationMode.NONE, false);
      }
    };
    SpannableString spannableString = new SpannableString(completeStr);
    // Both spans use the same range, so only the access words are tappable and tinted.
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
    spannableString.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(foregroundColorSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    accessTv.setText(spannableString);
    // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent highlight
    // removes the colored selection that would otherwise flash on press.
    accessTv.setMovementMethod(LinkMovementMethod.getInstance());
    accessTv.setHighlightColor(Color.TRANSPARENT);

    // Auto-advances the slides while there is something to show
    if (adapter != null && adapter.getCount() > 0) {
      // Cancelling the previous timer keeps repeated resumes from leaving two timers advancing the
      // pager.
      if (timer != null) {
        timer.cancel();
      }
      timer = new Timer();
      // The first advance comes 3000 ms after scheduling and then every 3000 ms. At a fixed rate,
      // late runs are followed by quicker ones to keep that average pace.
      timer.scheduleAtFixedRate(new ViewPagerTimerTask(this), 3000, 3000);
    }
  }

  /**
   * The network-error dialog calls this to retry. It repeats the announcements request only, not
   * the slides request.
   */
  public static void reload(WalkthroughActivity activity) {
    activity.loadUserData();
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, WalkthroughActivity.class);
  }

  public void showError(Throwable t) {

    // A network failure is recognized only by its message text equalling the localized network
    // error string. A null message or any other text gets the generic error dialog.
    if (t.getMessage() != null && t.getMessage().equals(getString(R.string.error_network))) {
      showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.network_btn_text), false, () -> reload(this));
    } else {

      showAlertDialog(getString(R.string.error_title), t.getMessage(), getString(R.string.error_close_title), false, () -> {
      });
    }
  }

  @Override
  public void onDestroy() {
    // After onStop has already cancelled the timer, this second cancel has no further effect.
    super.onDestroy();
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (timer != null) {
      timer.cancel();
    }
  }

  public void showLoadError(Throwable t) {
    // Unlike showError, this path also hides the loader before showing the dialog.
    loaderPb.setVisibility(View.GONE);
    showAlertDialog(getString(R.string.error_title), t.getMessage(), getString(R.string.error_close_title),
        false, () -> {
        });
  }
}
