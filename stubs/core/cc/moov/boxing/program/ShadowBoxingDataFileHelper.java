/*
 * Stands in for the native core (not part of the project) behind BoxingDataFileHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.boxing.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingDataFileHelper.class)
public class ShadowBoxingDataFileHelper {
    @Implementation
    protected static String nativeGetStateManifestPath() {
        return "";
    }

    @Implementation
    protected static String nativeGetSoundEffectPath(String soundEffectAssetId) {
        return "";
    }

    @Implementation
    protected static String nativeGetVideoPath(String videoAssetId) {
        return "";
    }

    @Implementation
    protected static String nativeGetCaptionPath(String captionAssetId) {
        return "";
    }

    @Implementation
    protected static String nativeGetStageActionPath(String actionAssetId) {
        return "";
    }

    @Implementation
    protected static String nativeGetMusicFilePath(String musicFileAssetId) {
        return "";
    }
}
