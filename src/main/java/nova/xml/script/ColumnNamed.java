package nova.xml.script;

/**
 * Represents a ScriptNode that has a set of named variables.
 */
public interface ColumnNamed
{
    /**
     * What an index means depends on the implementing node's own column layout.
     */
    public String columnName(int index);
}
