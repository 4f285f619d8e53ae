/*
 * Fragment base for live-screen pages: stores an integer program and makes subclasses supply a
 * title.
 */
package cc.moov.cycling.ui.livescreen;

import android.app.Fragment;

public abstract class LiveScreenPage extends Fragment {
    protected int mProgram;

    public void setProgram(int program) {
        mProgram = program;
    }

    public abstract CharSequence getTitle();
}
