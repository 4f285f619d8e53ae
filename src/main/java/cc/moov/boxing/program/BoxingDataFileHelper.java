/*
 * Turns asset ids into file paths. Each static method hands its id straight to a native lookup and
 * returns the result unchanged, with no caching or checking on the Java side. Any handling of null
 * or unknown ids therefore happens in native code.
 */
package cc.moov.boxing.program;

public class BoxingDataFileHelper
{
    /**
     * The only lookup that takes no id.
     */
    public static String getStateManifestPath()
    {
        return nativeGetStateManifestPath();
    }

    public static String getSoundEffectPath(String soundEffectAssetId)
    {
        return nativeGetSoundEffectPath(soundEffectAssetId);
    }

    public static String getVideoPath(String videoAssetId)
    {
        return nativeGetVideoPath(videoAssetId);
    }

    public static String getCaptionPath(String captionAssetId)
    {
        return nativeGetCaptionPath(captionAssetId);
    }

    public static String getStageActionPath(String actionAssetId)
    {
        return nativeGetStageActionPath(actionAssetId);
    }

    public static String getMusicFilePath(String musicFileAssetId)
    {
        return nativeGetMusicFilePath(musicFileAssetId);
    }

    private static native String nativeGetStateManifestPath();
    private static native String nativeGetSoundEffectPath(String soundEffectAssetId);
    private static native String nativeGetVideoPath(String videoAssetId);
    private static native String nativeGetCaptionPath(String captionAssetId);
    private static native String nativeGetStageActionPath(String actionAssetId);
    private static native String nativeGetMusicFilePath(String musicFileAssetId);
}
