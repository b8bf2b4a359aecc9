/*
 * Script node carrying a command's code string alongside the name, version, index and four extra
 * fields kept by ScriptNode.
 */
package nova.xml.script;

public class CommandNode extends ScriptNode
{
    String    code;

    public CommandNode(int index, String name, String verStr, String extra1, String extra2, String extra3, String extra4, String code)
    {
        super(name,verStr, index, extra1,extra2,extra3,extra4);
        this.code = code;
    }

    @Override
    public String typeName()
    {
        return "Command";
    }
}
