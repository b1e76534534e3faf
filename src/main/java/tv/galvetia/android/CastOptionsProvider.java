package tv.galvetia.android;

import android.content.Context;

import f.c.a.c.e.f_2;
import f.c.a.c.e.r.c_2;
import f.c.a.c.e.r.e_2;
import f.c.a.c.e.r.p_2;
import f.c.a.c.e.r.q.a;
import f.c.a.c.e.r.q.g_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call to b builds new option objects from fixed values; nothing is cached.
 */
public class CastOptionsProvider implements e_2 {

    @Override
    public c_2 b(Context context) {
        // Left empty and passed on as-is.
        ArrayList<String> buttonActions = new ArrayList<>();
        f_2 launchOptions = new f_2();
        List<String> actions = g_2.H;
        int[] compactActionIndices = g_2.I;
        int smallIconDrawableResId = g_2.a.a("smallIconDrawableResId");
        int stopLiveStreamDrawableResId = g_2.a.a("stopLiveStreamDrawableResId");
        int pauseDrawableResId = g_2.a.a("pauseDrawableResId");
        int playDrawableResId = g_2.a.a("playDrawableResId");
        int skipNextDrawableResId = g_2.a.a("skipNextDrawableResId");
        int skipPrevDrawableResId = g_2.a.a("skipPrevDrawableResId");
        int forwardDrawableResId = g_2.a.a("forwardDrawableResId");
        int forward10DrawableResId = g_2.a.a("forward10DrawableResId");
        int forward30DrawableResId = g_2.a.a("forward30DrawableResId");
        int rewindDrawableResId = g_2.a.a("rewindDrawableResId");
        int rewind10DrawableResId = g_2.a.a("rewind10DrawableResId");
        int rewind30DrawableResId = g_2.a.a("rewind30DrawableResId");
        int disconnectDrawableResId = g_2.a.a("disconnectDrawableResId");
        // All ids are ints, so swapping two adjacent arguments still compiles; the order must
        // match the constructor's parameter list exactly.
        g_2 notificationOptions = new g_2(actions, compactActionIndices, 10000L, null, smallIconDrawableResId,
                stopLiveStreamDrawableResId, pauseDrawableResId, playDrawableResId, skipNextDrawableResId,
                skipPrevDrawableResId, forwardDrawableResId, forward10DrawableResId, forward30DrawableResId,
                rewindDrawableResId, rewind10DrawableResId, rewind30DrawableResId, disconnectDrawableResId,
                g_2.a.a("notificationImageSizeDimenResId"), g_2.a.a("castingToDeviceStringResId"),
                g_2.a.a("stopLiveStreamStringResId"), g_2.a.a("pauseStringResId"), g_2.a.a("playStringResId"),
                g_2.a.a("skipNextStringResId"), g_2.a.a("skipPrevStringResId"), g_2.a.a("forwardStringResId"),
                g_2.a.a("forward10StringResId"), g_2.a.a("forward30StringResId"), g_2.a.a("rewindStringResId"),
                g_2.a.a("rewind10StringResId"), g_2.a.a("rewind30StringResId"), g_2.a.a("disconnectStringResId"), null);
        // The receiver is named by string, so renaming or removing that class is not caught at
        // compile time.
        a mediaOptions = new a("com.google.android.gms.cast.framework.media.MediaIntentReceiver", null, null,
                notificationOptions, false, true);
        // 0.05000000074505806 is exactly the float 0.05f widened to double.
        return new c_2("CC1AD845", buttonActions, false, launchOptions, true, mediaOptions, true,
                0.05000000074505806, false);
    }

    @Override
    public List<p_2> a(Context context) {
        // Returns null, not an empty list.
        return null;
    }
}
