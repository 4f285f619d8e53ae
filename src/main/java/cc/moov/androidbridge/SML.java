/*
 * Exposes a native parser that turns SML text into a tree of data nodes. The node type constants
 * are read from native code when the class initializes, so the native library must be loaded
 * before SML is first touched.
 */
package cc.moov.androidbridge;

public class SML {
    public static int TEXT = nativeGetTEXT();
    public static int TAGGED = nativeGetTAGGED();
    public static int ENTITY = nativeGetENTITY();
    
    public static class EntityData
    {
	    public String entity_name;
	    public String property;
    }

    public static class TaggedData
    {
	    public String tag_name;
	    public String property;
	    public TopDataNode[] content;
    }

    public static class TopDataNode
    {
	    /**
	     * Holds one of TEXT, TAGGED or ENTITY; TaggedData.content nests further nodes, so results
	     * form a tree.
	     */
	    public int type; // DataNodeType
	    public String text;
	    public TaggedData tagged;
	    public EntityData entity;
	    
    }

    public static class Result
    {
	    public boolean success;
	    public String error;
	    public TopDataNode[] result;
	    
    }
    
    public static Result parseSML(String input)
    {
    	return nativeParseSML(input);
    }
    
    private native static int nativeGetTEXT();

    private native static int nativeGetTAGGED();

    private native static int nativeGetENTITY();
    
    private native static Result nativeParseSML(String input);
}
