package nova.xml.script;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a project object during the building of a project from a definition file, which knows how to format itself into a javascript code string
 */
public abstract class ScriptNode 
{
    /**
     * FLAG_CLEAR and FLAG_SET equal the positions of their maps in FLAG_MAPS.
     */
    public static final int FLAG_SET   = 1;
    public static final int FLAG_CLEAR = 0;
    
    public static final Vector FLAG_MAPS = new Vector();
    public static final Vector REGISTRY = new Vector();
    
    static {
        Hashtable setFlags   = new Hashtable();
        Hashtable clearFlags = new Hashtable();
        
        // AgentViewerX appears in both maps; Raster only in the set map, with the clear value.
        setFlags.put("plugins.AgentViewerX", FLAG_SET);
        clearFlags.put("plugins.AgentViewerX", FLAG_CLEAR);
        
        setFlags.put("plugins.Raster", FLAG_CLEAR);
        
        // Clear map goes in first, at index 0 (FLAG_CLEAR), then set map at index 1 (FLAG_SET);
        // swapping these lines breaks that match.
        FLAG_MAPS.add(clearFlags);
        FLAG_MAPS.add(setFlags);
    }
    protected String name = null;

    boolean         flagged = false;
    public int       index   = 0;
    
    protected String versionText;
    protected String extra1;
    protected String extra2;
    protected String extra3;
    protected String extra4;
    
    protected int version;
    
    Vector inputs      = new Vector();
    Vector connections = new Vector();
    
    public abstract String typeName();
    
    public ScriptNode() { }
    
    public ScriptNode(String name, String verStr, int index){
        super();
        versionText = verStr;
        // A non-numeric verStr throws NumberFormatException before any field is set.
        version = Integer.parseInt(verStr);
        this.name = name;
        this.index = index;
    }
    
    public ScriptNode(String name, String verStr, int index, String extra1, String extra2, String extra3, String extra4){
        super();
        versionText = verStr;
        version = Integer.parseInt(verStr);
        this.name = name;
        this.index = index;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
    }
    /**
     * Returns this objects version-qualified name
     * @return this object's qualified name, which includes, most importantly, its version number
     */
    public String uniqueName(){
        // Examples: name "Stock" with type "Stock" and version 0 gives "Stock_0"; name "x" at
        // version 2 gives "x_2"; a null name gives null.
        String   typeName = typeName();
        // The version is appended when the name equals the type name or the version is not zero
        String uniqueName = name == null ? null : name.equalsIgnoreCase(typeName) 
                            ? name + "_" + versionText 
                            : version != 0 ? name + "_" + versionText : name;
        return uniqueName;
    }

    @Override
    public String toString()
    {
        return name;
    }
    
    public String qualifiedName(Integer index) {
        return uniqueName();
    }
    
    public String formatIndex(int index) {
        return Integer.toString(index);
    }
    
    public String columnName(int index) {
        return Integer.toString(index);
    }
    
    public ScriptNode(String name, String verStr) {
        this(name, verStr, 0, "0", "0", "0", "0");
    }
    
    public ScriptNode(String name) {
        this(name, "0");
    }
    
    /**
     * Leaves name null and version 0, so uniqueName returns null.
     */
    public ScriptNode(int index)
    {
        this.index = index;
    }
    
    /**
     * Appends a connection between this item and the given item to the given string buffer
     * @param child the source item
     * @param index the column index in the source item
     * @param column the index of the variable to create the connection to
     * @param sb the string buffer to add the connection code to
     * @param indent the indent level to format the connection code at
     */
    public void appendLink(ScriptNode child, int index, int column, StringBuffer sb, int indent)
    {
        if (child instanceof ColumnNamed) 
        {
            String variable = ((ColumnNamed)child).columnName(index);
            sb.append(ProjectScriptWriter.indent(indent)).append(String.format("'%s = %s.%s',\n", this.uniqueName(), child.uniqueName(), variable));
        }
    } 
}
