package common.helper.view.actionbar;

import androidx.appcompat.app.ActionBar;

/**
 * Action-bar shortcut shared by the mobile screens' toolbars.
 */
public final class LogMessageBuilder {

    private LogMessageBuilder() {
    }

    /**
     * Sets whether the bar shows the up arrow, the home element and the title. The screens show
     * their own title view, so they pass showTitle false.
     */
    public static void configureActionBar(ActionBar actionBar, boolean homeAsUp, boolean showHome, boolean showTitle) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setDisplayShowHomeEnabled(showHome);
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }
}
