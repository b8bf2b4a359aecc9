/*
 * Interface for nodes whose query string can be set and read back.
 */
package nova.xml.script;

public interface QueryHolder
{
    public void   setQuery(String query);
    public String getQuery();
}
