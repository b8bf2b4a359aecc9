/*
 * Wraps esprima.js running under Rhino. The static block loads the script into a shared scope and
 * keeps its parse1 function. Each constructor call parses its source, turns the result into Java
 * maps and arrays with toJava, wraps it in AstNode, and gathers every Identifier node as a
 * NameOccurrence. It then sorts the occurrences from the last position in the source to the first.
 * replaceName needs that order: it edits the source from the end backward.
 */
package nova.js;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

/**
 * A Rhino-friendly java wrapper
 * around nova/js/resources/esprima.js.
 */

public class EsprimaParser {

  /**
   * Input for main only.
   */
  static String sampleScript =
  "var tot = 0, "+
               "foob = function hurdygirdy(baz,boz,bizze,booze){"+
                 "var biz = 8; " +
                 "return biz+baz*bizze-booze};" +
  " var agents = antworld.AGENTS(biz);"+
    " var key;"+
     " for (var key in agents.n)" +
     " tot += agents[key].food;"+
     "tot/agents.length;";
  
  static String tinyScript = "var x = N, y = M, z = Q; N";
  
  /**
   * Set once in the static block and shared by all instances; parse calls it under a freshly
   * entered Context.
   */
  static NativeFunction parseFunction;
  static Scriptable scope;

  static {
    // Load the parser
    Context mycx = Context.enter();
    scope = mycx.initStandardObjects();

    // load 'esprima' JavaScript
    String parseJS = "";

    // The resource path is relative to this class's package, so it resolves next to nova/js.
    BufferedReader in =
            new BufferedReader(new InputStreamReader(EsprimaParser.class
                            .getResourceAsStream("resources/esprima.js")));    
    StringBuffer parseJSbuf = new StringBuffer();
    String str;
    try {
      do {
        str = in.readLine();
        if (str != null) {
          // readLine drops line terminators, so "\n" is added back to keep the script's line
          // structure.
          parseJSbuf.append(str).append("\n");
        }
      } while (str != null);
    } catch (IOException e) {
      e.printStackTrace();

    } finally {
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    parseJS = parseJSbuf.toString();
    // This run defines the esprima global in scope; it must come before parse1 is looked up.
    mycx.evaluateString(scope, parseJS, "<cmd>", 1, null);

    // get out the parse function
    parseFunction = (NativeFunction) mycx.evaluateString(scope,
            "esprima.parse1", "<cmd>", 1, null);
    Context.exit();
    
   
  }

  
  private String source = null;
  private AstNode ast = null;
  private Vector<NameOccurrence> identifiers = new Vector<NameOccurrence>();
  
  /**
   * @param source JavaScript source to be parsed by esprima
   */
  public EsprimaParser(String source){
    this.source = source;
    // The order matters here: parse, then wrap, then collect, then sort.
    Map native_ast = parse(source);    
    ast = new AstNode(native_ast);    
    collectIdentifiers(ast);
    
    // sort the array
    NameOccurrence[] id_array = identifiers.toArray(new NameOccurrence[0]);
    Arrays.sort(id_array);
    identifiers.clear();
    identifiers.addAll(Arrays.asList(id_array));
    
    
  }
  
  public Map parse(String input){
    // call 'esprima.parse1' function
    Context mycx = Context.enter();
    NativeObject result;
    try {
      result = (NativeObject) parseFunction.call(mycx, scope, scope,
              new Object[] { input });
    } finally {
      // Exiting in finally keeps Context enter and exit paired even when the parse throws.
      Context.exit();
    }
    return (Map)toJava(result);
  }
  
  /**
   * Convert anything acquired from a javascript object 
   * to its type in java. 
   * Objects become HashMaps and arrays become Object[],
   * recursively; anything else is returned as is.
   * 
   */
  private Object toJava(Object something){
    // Rhino objects and arrays are copied into a HashMap or Object[] with each value converted
    // recursively; any other value, such as a string or number, passes through unchanged.
    if (something instanceof NativeObject){
      NativeObject no = (NativeObject)something;
      HashMap java_map = new HashMap();
      for (Object key:no.keySet()){
        Object value = no.get(key);
        java_map.put((String)key, toJava(value));
      }
      return java_map;
    } else if(something instanceof NativeArray){
      NativeArray nativearray = (NativeArray)something;
      Object java_array[] = nativearray.toArray();
      for (int i=0;i<java_array.length;i++){
        java_array[i] = toJava(java_array[i]);
      }
      return java_array;
    }
    
    return something;
    
  }
  
  public void collectIdentifiers(AstNode node){
    // Identifier nodes are collected without searching inside them. Other nodes are searched
    // through their AstNode values and array elements, but not through maps that lack a "type".
    if (node.type != null && node.type.equals("Identifier")){
      String name = (String)node.get("name");
      identifiers.add(new NameOccurrence(name, node.startLine, node.startColumn, node.endColumn));
    } else {
      Iterator<String> it = node.keySet().iterator();
      while(it.hasNext()){
        String key = it.next();
        Object value = node.get(key);
        if (value instanceof AstNode) {
          collectIdentifiers((AstNode)value);
        } else if (value instanceof Object[]){
          for (Object element: (Object[])value){
            if (element instanceof AstNode){
              collectIdentifiers((AstNode)element);
            }
          }
        }
      }
    }
  }
  
  public String replaceName(String oldName, String newName){
   StringBuffer sb = new StringBuffer(source);
   // The occurrences come back in descending position order. Replacing from the end first keeps
   // earlier columns valid even when newName differs in length. For example, with "agents" at
   // columns 3 and 20 of one line, replacing at 20 first leaves column 3 still pointing at the
   // name.
   Vector occurrences = occurrencesOf(oldName);
   for (Object o:occurrences){
     NameOccurrence occurrence = (NameOccurrence)o;
     // start and end are columns within the occurrence's line, so the line's offset is added.
     int lineStart = 0;
     for (int line = 1; line < occurrence.line; line++) lineStart = source.indexOf('\n', lineStart) + 1;
     sb.replace(lineStart + occurrence.start, lineStart + occurrence.end, newName);
   }
   // The stored source is never changed, so each call starts from the original text and one
   // replacement does not carry into the next.
   return sb.toString();
    
  }
  
  /**
   * A linear scan that keeps the sorted order of identifiers.
   */
  public Vector occurrencesOf(String name){
    Vector ofTheName = new Vector();
    for (NameOccurrence occurrence:identifiers){
      if (occurrence.name.equals(name)) ofTheName.add(occurrence);
    }
    return ofTheName;
  }
  
  public Vector getIdentifiers(){return identifiers;}
  public String getSource(){return source;}
  public AstNode getAst(){return ast;}
  
  
  public static void main(String[] args){
   EsprimaParser ep = new EsprimaParser(sampleScript);
   for (NameOccurrence o: (Vector<NameOccurrence>) ep.getIdentifiers()){
     System.out.println(o);
   }
   for (NameOccurrence o: (Vector<NameOccurrence>) ep.occurrencesOf("key")){
     System.out.println(o);
   }
   for (NameOccurrence o: (Vector<NameOccurrence>) ep.occurrencesOf("agents")){
     System.out.println(o);
   }
   String replaced = ep.replaceName("agents", "hogwash");
   String rereplaced = ep.replaceName("key", "chickensoup");
   System.out.println(sampleScript);
   System.out.println(replaced);
   System.out.println(rereplaced);
  }

}
