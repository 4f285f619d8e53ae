/*
 * Keeps a text view showing a volume icon that matches the current volume. The icon is set once at
 * construction and again on each change the volume observer reports, until unregister stops the
 * observer.
 */
package cc.moov.main.livescreen;

import android.widget.TextView;

import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.media.VolumeObserver;

public class VolumeLabelManager {

    private final TextView mTextView;
    private final VolumeObserver mVolumeObserver;
    private final int mSize;

    public VolumeLabelManager(TextView textView, int size) {
        mSize = size;
        mTextView = textView;
        mVolumeObserver = new VolumeObserver();
        mTextView.setText(iconForVolume(mVolumeObserver.getVolume()));
        mVolumeObserver.setOnChangeCallback(new VolumeObserver.OnChangeCallback() {
            @Override
            public void onChange(float volume) {
                // Reads the volume again from the observer rather than using the value passed in.
                mTextView.setText(iconForVolume(mVolumeObserver.getVolume()));
            }
        });
    }

    public void unregister() {
        mVolumeObserver.unregister();
    }

    /**
     * Maps the volume to one of five icon names by thresholds, e.g. 0.3 is at least 0.2 but below
     * 0.4, giving volume_low; only exactly 0 gives mute.
     */
    private CharSequence iconForVolume(float volume) {
        String name;
        if (volume == 0) {
            name = "volume_mute";
        } else if (volume < 0.2f) {
            name = "volume_min";
        } else if (volume < 0.4f) {
            name = "volume_low";
        } else if (volume < 0.7f) {
            name = "volume_mid";
        } else {
            name = "volume_max";
        }
        // Builds a markup token from the size and name, e.g. size 24 with volume_max gives
        // {{ic24:volume_max}}, and parses it into styled text.
        return SMLParser.parse(String.format("{{ic%d:%s}}", mSize, name));
    }
}
