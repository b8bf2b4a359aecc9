package nova.js;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;

/**
 * 
 * Runs parse-js.js under Rhino and walks the resulting
 * syntax tree.
 * 
 */

public class JSParser {

  
  /**
   * Sample for main with a var list, a function literal and a for-in loop.
   */
  static String sampleSource =
  "var tot = 0, foob = function hurdygirdy(baz,boz,bizze,booze){var biz = 8; " +
  "return biz+baz*bizze-booze}; var agents = antworld.AGENTS(biz); var key;" +
  " for (var key in agents) tot += agents[key].food;"+
  "tot/agents.length;";
    
  /**
   * Shared by all instances and set once by the static block below.
   */
  static NativeFunction parseFunction;
  static Scriptable scope;

  static {
    // Load the parser
    Context mycx = Context.enter();
    scope = mycx.initStandardObjects();

    // load 'parse-js' JavaScript
    String parseJS = "";

    BufferedReader in =
            new BufferedReader(new InputStreamReader(JSParser.class
                            .getResourceAsStream("resources/parse-js.js")));
    
    StringBuffer parseJSbuf = new StringBuffer();
    String str;
    try {
      do {
        str = in.readLine();
        if (str != null) {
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
    // Evaluating parse-js.js first defines parse in scope so that the lookup below can find it.
    mycx.evaluateString(scope, parseJS, "<cmd>", 1, null);

    // get out the parse function
    parseFunction = (NativeFunction) mycx.evaluateString(scope,
            "parse", "<cmd>", 1, null);
    Context.exit();
  }

  public Node parseAst(String js){
    Context mycx = Context.enter();
    // parse-js returns nested arrays, hence the NativeArray cast.
    NativeArray result;
    try {
      result = (NativeArray) parseFunction.call(mycx, scope, scope,
              new Object[] { js });
    } finally {
      Context.exit();
    }
    
    // any code that needs to access the results will have to be 
    // part of a {@link Node} subclass as this AST representation
    // has no convenience getters and setters
    // All of these objects are AST stuff --- it might either be 
    // object or arrays
    // We can tell by looking at the first element of the array
    // that looks like a string: will be the type.
    return Node.build(convert(result));
  }
  
  // convert a NativeArray consisting only of arrays and strings
  // (a concatenated string comes as a ConsString) into Object[]
  private Object[] convert(NativeArray array){
    // Nested NativeArrays become Object[] recursively; strings and other elements are kept as they
    // are.
    Object[] result = array.toArray();
    for (int r=0; r<result.length; ++r){
      Object elem = result[r];
      if (elem instanceof NativeArray){
        result[r] = convert((NativeArray)elem);
      } else if (elem instanceof CharSequence){
        result[r] = elem.toString();
      }
    }
    return result;    
  }
  
  /**
   * A dot chain is recorded once, as a qualified name such as "a.b".
   */
  public static Vector collectNames(Node node){
    // name nodes have a child of "name"
    Vector names = new Vector();
    NameCollector nc = new NameCollector(names);    
    node.accept(nc);
    return names;
  }
  
  public static Vector collectVars(Node node){
    Vector vars = new Vector();
    VarCollector vc = new VarCollector(vars);
    node.accept(vc);
    return vars;
  }
  
  /**
   * Always returns an empty Vector; NoOpVisitor only walks the tree and records nothing.
   */
  public static Vector collectEmpty(Node node){
    Vector empty = new Vector();
    NoOpVisitor noop = new NoOpVisitor();
    node.accept(noop);
    return empty;
  }
  
  /**
   * Example: dot(dot(name(a), "b"), "c") gives "a.b.c". A prefix that is neither dot nor name adds
   * "", giving ".c", and its children are visited.
   */
  static String qualifiedName(BranchNode node){
    // check structure
    // node has kind "dot" and 2 children
    // the first one is either a branch of kind "dot"
    // (a recursion case) or a "name" node...
    
    node.skipChildren = true;
    StringBuffer name = new StringBuffer();
    BranchNode prefix = (BranchNode) (node.children[0]);
    LeafNode dotwhat = (LeafNode)node.children[1];
    String name1 = "";
    if (prefix.kind.equals("dot")){
      name1 = qualifiedName(prefix);
    } else if (prefix.kind.equals("name")){
      // A name node's first child is a leaf holding the name string.
      name1 = (String)((LeafNode)((LeafNode)prefix.children[0])).value;
    } else {
      // The names inside any other prefix, such as a call, are still visited.
      node.skipChildren = false;
    }
    name.append(name1).append(".").append(dotwhat.value);
    return name.toString();
  }
  
  
  /**
   * @return an array of the names. Zero length if there aren't any.
   */
  public String[] namesOf(String src){
    Node root = parseAst(src);
    Vector names = JSParser.collectNames(root);
    return (String[]) names.toArray(new String[0]);
  }
  
  /**
   * @param src
   * @param leftExposed Collection of Strings representing names
   *   visible in the top-level scope of src.
   * @return the names in src that are neither bound in scope
   *   nor in leftExposed
   */
  public Collection findFreeNames(String src, Collection leftExposed){
    Node root = parseAst(src);
    FreeNameFinder finder = new FreeNameFinder(root,leftExposed);
    // Reassigning the parameter leaves the caller's collection as it was; the result is a new
    // HashSet.
    leftExposed = finder.freeNames();
    return leftExposed;
  }
  
  
  
  public static void main(String[] args){
    JSParser parser = new JSParser();    
    Node node = parser.parseAst(sampleSource);
    node.dump(0);
    Vector names = JSParser.collectNames(node);
    for (String name:(String[])names.toArray(new String[0])){
      System.out.println(name);
    }
    System.out.println();
    
    // An empty Vector means no names are visible up front.
    FreeNameFinder finder = new FreeNameFinder(node, new Vector());
    HashSet fr = finder.freeNames();
  
    for (Object name:fr){
      System.out.println(name);
    }
  }

}
