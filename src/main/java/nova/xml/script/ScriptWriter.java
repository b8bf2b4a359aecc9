/*
 * Generates script text for the code models behind a list of code chips, writing each model as a
 * Dynamic or Static entry. The constructor collects each chip's model into a HashSet, so a model
 * shared by several chips is written once. generate then picks the form for each model, and
 * writeFunction emits the function text that both forms embed. Indentation and array formatting
 * come from the ProjectScriptWriter passed in.
 */
package nova.xml.script;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

class ScriptWriter
{
    HashSet models;
    final ProjectScriptWriter formatter;
    
    public ScriptWriter(ProjectScriptWriter formatter, Vector nodes)
    {
        this.formatter = formatter;
        
        models = new HashSet();
        // The unchecked cast assumes every node is a CodeChipNode; any other element raises
        // ClassCastException during this loop.
        for (CodeChipNode chip: (Vector<CodeChipNode>) nodes) {
            models.add(chip.model);
        }
    }
    
    public String generate(int indent)
    {
        StringBuffer buffer = new StringBuffer();
        
        // HashSet iteration order is unspecified, so models can appear in any order in the output.
        for (CodeModelNode model: (HashSet<CodeModelNode>) models) {
            // A model with no state names becomes name: Dynamic(function, outputs); otherwise it
            // becomes name: Static(function, states, outputs).
            if (model.stateNames.length == 0) {
                writeDynamic(buffer, model, indent);
            } 
            else {
                writeStatic(buffer, model, indent);
            }
        }
        
        return buffer.toString();
    }
    
    private void writeDynamic(StringBuffer buffer, CodeModelNode model, int indent)
    {
        StringBuffer functionBuffer = new StringBuffer();
        StringBuffer argsBuffer = new StringBuffer();
        
        writeFunction(functionBuffer, model, indent + 2);
        formatter.writeArray(Arrays.asList(model.outputNames), argsBuffer, true, true);
        
        // The function text already ends with "},\n", so the outputs array follows it on its own
        // line and the closing parenthesis ends the entry.
        buffer.append(formatter.indent(indent)).append(String.format(Locale.US, "%s: Dynamic(\n%s", model.name, functionBuffer.toString()));
        buffer.append(formatter.indent(indent + 2)).append(String.format(Locale.US, "%s),\n", argsBuffer.toString()));
    }

    private void writeStatic(StringBuffer buffer, CodeModelNode model, int indent)
    {
        StringBuffer functionBuffer = new StringBuffer();
        StringBuffer stateBuffer = new StringBuffer();
            StringBuffer outputBuffer = new StringBuffer();
            
            writeFunction(functionBuffer, model, indent + 2);
            formatter.writeArray(Arrays.asList(model.stateNames), stateBuffer, true, true);
            formatter.writeArray(Arrays.asList(model.outputNames), outputBuffer, true, true);

            // The states array is written between the function and the outputs, each on its own
            // line two columns deeper.
            buffer.append(formatter.indent(indent)).append(String.format(Locale.US, "%s: Static(\n%s", model.name, functionBuffer.toString()));
            buffer.append(formatter.indent(indent + 2)).append(String.format(Locale.US, "%s,\n", stateBuffer.toString()));
            buffer.append(formatter.indent(indent + 2)).append(String.format(Locale.US, "%s),\n", outputBuffer.toString()));
    }

    private void writeFunction(StringBuffer buffer, CodeModelNode model, int indent)
    {
        StringTokenizer tok = new StringTokenizer(model.body, "\n");
            String line;

            // Input names become the parameters, so inputs a and b give function(a,b){.
            buffer.append(formatter.indent(indent)).append(String.format(Locale.US, "function(%s){\n", joinNames(model.inputNames)));
            if (model.outputNames.length > 0)
            {
                Vector localVars = new Vector();
                Vector extraVars = new Vector();
                
                localVars.addAll(Arrays.asList(model.inputNames));
                
                // outputs that are not also inputs need a local declaration
                for (String name: model.outputNames) {
                    // With inputs a,b and outputs b,c only c is collected, producing var c; before
                    // the body.
                    if (!localVars.contains(name)) extraVars.add(name);
                }

                if (extraVars.size() > 0) {
                    buffer.append(formatter.indent(indent + 2)).append(String.format(Locale.US, "var %s;\n", joinNames((String[]) extraVars.toArray(new String[0]))));
                }
            }
            
            // Each body line is indented two columns deeper; StringTokenizer treats consecutive
            // newlines as one delimiter, so blank lines in the body are dropped.
            while (tok.hasMoreElements())
            {
                line = tok.nextToken();
                buffer.append(formatter.indent(indent + 2) + line + "\n");
            }

            if (model.outputNames.length > 0) {
                // Outputs are returned as an object literal, so outputs x and y give return
                // {x:x,y:y};.
                buffer.append(formatter.indent(indent + 2) + String.format(Locale.US, "return %s;\n", objectLiteral(model.outputNames)));
            }
    
            buffer.append(formatter.indent(indent) + "},\n");
    }

    private String joinNames(String[] names)
    {
        StringBuffer buffer = new StringBuffer();
        
        // Names are joined with commas and no spaces; an empty array yields an empty string.
        for (int i = 0; i < names.length; i++) {
            buffer.append(names[i]);
            if (i < (names.length - 1)) buffer.append(",");
        }
        
        return buffer.toString();
    }
    
    private String objectLiteral(String[] names)
    {
        StringBuffer buffer = new StringBuffer("{");
        
        for (int i = 0; i < names.length; i++) {
            buffer.append(String.format(Locale.US, "%s:%s", names[i], names[i]));
            if (i < (names.length - 1)) buffer.append(",");
        }
        
        return buffer.append("}").toString();
    }
}
