/*
 * Holds a code model's input, output and state names, each split from one string by
 * CodeModel.splitNames, together with its body text, and maps a column index across the inputs
 * first and then the outputs.
 */
package nova.xml.script;

import nova.visual.doc.CodeModel;

public class CodeModelNode extends ScriptNode
{
    String [] inputNames;
    String [] outputNames;
    String [] stateNames;
    String    body;

    public CodeModelNode(String name, String inputs, String outputs, String states, String body)
    {
        super(name);

        this.inputNames   = CodeModel.splitNames(inputs);
        this.outputNames  = CodeModel.splitNames(outputs);
        this.stateNames   = CodeModel.splitNames(states);
        this.body         = body;
    }
    
    @Override
    public String columnName(int index) {
        // With two inputs, index 1 gives inputNames[1] and index 3 gives outputNames[1]; an index
        // past the last output throws ArrayIndexOutOfBoundsException.
        return index < inputNames.length ? inputNames[index] : outputNames[index - inputNames.length];
    }
    
@Override
public String typeName() {
    return "CodeModel";
}
}
