package cc.moov.androidbridge;

import cc.moov.one.BuildConfig;

/**
 * Build flags. The first three follow the generated BuildConfig; the feature flags are fixed
 * here.
 */
public class BuildConfiguration {

    /**
     * The China flavour: WeChat instead of Facebook, Baidu maps, the TTS engine check, the app
     * update prompt.
     */
    public static final boolean VERSION_CN = "cn".equals(BuildConfig.FLAVOR);

    public static final boolean DEBUG_ENABLED = BuildConfig.DEBUG;

    /**
     * A store build: no server picker, no debug screens or debug texts, asserts only logged.
     */
    public static final boolean PUBLIC_RELEASE = "release".equals(BuildConfig.BUILD_TYPE);

    /**
     * The leaderboard tab.
     */
    public static final boolean SOCIAL_ENABLED = true;

    /**
     * Heart-rate workouts: the HR setup intro, the HRM section of the connect screen, the HR
     * workout groups on the home screen.
     */
    public static final boolean HR_WORKOUT_ENABLED = true;

    /**
     * WeChat sign-in, the China flavour's replacement for Facebook sign-in.
     */
    public static final boolean WECHAT_ENABLED = VERSION_CN;

    /**
     * Usage events to Firebase Analytics; Google services are not used in the China flavour.
     */
    public static final boolean GENERAL_FIREBASE_ENABLED = !VERSION_CN;

    /**
     * A beta build: beta-only workout groups and the beta firmware. Store builds are not betas.
     */
    public static final boolean BETA_ENABLED = !PUBLIC_RELEASE;
}
