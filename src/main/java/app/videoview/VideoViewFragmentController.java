/*
 * ViewReadyFragment typed to VideoViewFragment, adding no members of its own.
 */
package app.videoview;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.detail.fragment.VideoViewFragment;

public class VideoViewFragmentController extends ViewReadyFragment<VideoViewFragment> {
}
