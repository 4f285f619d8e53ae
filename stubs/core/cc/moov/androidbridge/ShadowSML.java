/*
 * Stands in for the native core's SML parser (not part of the project): the node type codes
 * are 0, 1, 2, and parseSML returns the input as one text node, so SML-formatted strings still show
 * (as written).
 */
package cc.moov.androidbridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SML.class)
public class ShadowSML {
    @Implementation
    protected static int nativeGetTEXT() {
        return 0;
    }

    @Implementation
    protected static int nativeGetTAGGED() {
        return 1;
    }

    @Implementation
    protected static int nativeGetENTITY() {
        return 2;
    }

    @Implementation
    protected static SML.Result nativeParseSML(String input) {
        SML.TopDataNode node = new SML.TopDataNode();
        node.type = 0;
        node.text = input == null ? "" : input;
        SML.Result result = new SML.Result();
        result.success = true;
        result.error = "";
        result.result = new SML.TopDataNode[]{node};
        return result;
    }
}
