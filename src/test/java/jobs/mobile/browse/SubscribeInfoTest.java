/*
 * Starts the subscribe-info screen with the stub API running. It checks the toolbar title, that
 * the toolbar's search button starts SearchActivity, and that back finishes the screen.
 */
package jobs.mobile.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.AppHost;
import tv.galvetia.android.modules.mobile.search.SearchActivity;
import tv.galvetia.android.modules.mobile.subscribe_info.SubscribeInfoActivity;
import tv.galvetia.android.telemuslim.R;

/** Subscribe info. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeInfoTest {

    @BeforeClass
    public static void startApi() throws Exception {
        // The returned server is not kept, because this test reads no beacons or lists.
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void showsTitleSearchesAndGoesBack() throws Exception {
        SubscribeInfoActivity info = (SubscribeInfoActivity) AppHost.start(
                new Intent(RuntimeEnvironment.getApplication(), SubscribeInfoActivity.class));
        assertEquals("SUBSCRIBE", info.toolbarTitle.getText().toString());
        // The button is found inside the toolbar by id and clicked directly.
        info.toolbar.findViewById(R.id.search_ib).performClick();
        assertEquals(SearchActivity.class.getName(), Screens.nextScreen(1000));
        info.onBackPressed();
        // isFinishing confirms that back closed the screen rather than moving to another one.
        assertTrue(info.isFinishing());
    }
}
