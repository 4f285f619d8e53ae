/*
 * Stands in for the native core's SML parser (not part of the project): the node type codes
 * are 0, 1, 2 (text, tagged, entity); parseSML reads "{{name:property}}" as an entity node (its
 * name and property, "" when there is no colon), "{tag:property}" ... "{/tag}" as a tagged node
 * holding what lies between (a tag left open ends with the input), anything else as text.
 */
package cc.moov.androidbridge;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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

    private static final Pattern MARKUP = Pattern.compile(
            "\\{\\{([^{}:]+)(?::([^{}]*))?\\}\\}|\\{/([^{}:]+)\\}|\\{([^{}:/]+)(?::([^{}]*))?\\}");

    @Implementation
    protected static SML.Result nativeParseSML(String input) {
        String sml = input == null ? "" : input;
        List<SML.TopDataNode> top = new ArrayList<>();
        // the tagged nodes still open, innermost last, and the content each has so far
        List<SML.TopDataNode> open = new ArrayList<>();
        List<List<SML.TopDataNode>> contents = new ArrayList<>();
        List<SML.TopDataNode> current = top;
        Matcher m = MARKUP.matcher(sml);
        int at = 0;
        while (m.find()) {
            int closes = m.group(3) == null ? -1 : lastOpen(open, m.group(3));
            if (m.group(3) != null && closes < 0) {
                continue; // a closing tag that closes nothing stays text
            }
            text(current, sml.substring(at, m.start()));
            at = m.end();
            SML.TopDataNode node = new SML.TopDataNode();
            if (m.group(1) != null) {
                node.type = 2;
                node.entity = new SML.EntityData();
                node.entity.entity_name = m.group(1);
                node.entity.property = m.group(2) == null ? "" : m.group(2);
                current.add(node);
            } else if (m.group(4) != null) {
                node.type = 1;
                node.tagged = new SML.TaggedData();
                node.tagged.tag_name = m.group(4);
                node.tagged.property = m.group(5) == null ? "" : m.group(5);
                current.add(node);
                open.add(node);
                contents.add(current = new ArrayList<>());
            } else {
                while (open.size() > closes) {
                    close(open, contents);
                }
                current = contents.isEmpty() ? top : contents.get(contents.size() - 1);
            }
        }
        text(current, sml.substring(at));
        while (!open.isEmpty()) {
            close(open, contents);
        }
        SML.Result result = new SML.Result();
        result.success = true;
        result.error = "";
        result.result = top.toArray(new SML.TopDataNode[0]);
        return result;
    }

    private static int lastOpen(List<SML.TopDataNode> open, String tag) {
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i).tagged.tag_name.equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    private static void close(List<SML.TopDataNode> open, List<List<SML.TopDataNode>> contents) {
        open.remove(open.size() - 1).tagged.content = contents.remove(contents.size() - 1).toArray(new SML.TopDataNode[0]);
    }

    private static void text(List<SML.TopDataNode> nodes, String text) {
        if (!text.isEmpty()) {
            SML.TopDataNode node = new SML.TopDataNode();
            node.type = 0;
            node.text = text;
            nodes.add(node);
        }
    }
}
