/*
 * Stands in for the native core (not part of the project) behind MapRender's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.map;

import cc.moov.sharedlib.ui.report.CommonDataBuilder;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MapRender.class)
public class ShadowMapRender {
    @Implementation
    protected MapRender.MapRenderData nativeBuildMapInfo(int[] tick, float[] speed, double[] lat, double[] lon, int[] active_split_startTickIdxList, int[] active_split_endTickIdxList, CommonDataBuilder.SpeedDistribution distribution, boolean isForReport, boolean forInterval, int lowSpeedColor, int mediumSpeedColor, int highSpeedColor, int overlayColor) {
        return NativeCore.make(MapRender.MapRenderData.class);
    }
}
