/*
 * Base for fragments shown as live-screen pages, each supplying a tab title.
 */
package cc.moov.running.ui.livescreen;

import android.app.Fragment;

public abstract class LiveScreenPage extends Fragment {
    public abstract CharSequence getTitle();
}
