package nova.js;

import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;

/**
 * Find the "free" names - names with no
 * binding visible in the code. 
 * This happens whenever there is a "name"
 * expression present which is not in the 
 * "visibility list".
 * 
 */
public class FreeNameFinder {
  private Node root;
  private Collection free;
  /**
   * Holds names bound by var and by function arguments; they are popped on leaving the enclosing
   * seq or function.
   */
  private Stack scopeStack = new Stack();
  
  public FreeNameFinder(Node node, Collection alwaysVisible){
    root = node;
    // If the root name is something like a, then
    // a.b is OK, and so should a.c, a.bfba etc 
    free = rootNames(alwaysVisible);
  }
  
  /**
   * Example: "a.b.c" becomes "a" and "x" stays "x", so any property of a visible root is allowed.
   */
  private Collection rootNames(Collection names){
    HashSet rnames = new HashSet();
    for (Object o: names){
      String name = (String)o;
      int dotpos = name.indexOf('.');
      if (dotpos >= 0){
        name = name.substring(0,dotpos);
      }
      rnames.add(name);
    }
    return rnames;
  }
  
  public HashSet freeNames(){
    HashSet names = new HashSet();
    
    // find all the names that are neither
    // in scope nor always visible

    collect(root,names);
    return names;
  }
  
  public void collectEach(Node[] nodes, HashSet names){
    for (Node node:nodes){
      collect(node,names);
    }    
  }
  
  public void collect(Node node, HashSet names){
    if (node instanceof LeafNode){
      // Non-string leaves, such as numbers, are never treated as names.
      if (!(((LeafNode)node).value instanceof String))
        return;
      String name = (String)((LeafNode)node).value;
      // is this name in scope?
      if (!scopeStack.contains(name) && !free.contains(name)){
        names.add(name);
      }
    } else {
      BranchNode bnode = (BranchNode)node;
      // check against control 
      // structures:
      if (bnode.kind.equals("toplevel")){
        for (Node lv:bnode.children){
          collect(lv,names);
        }
      } else if (bnode.kind.equals("dot")){
        // Only the object part is examined, so "b" in a.b is never reported.
        collect(bnode.children[0],names); // let the "name" handle anything needed
      } else if (bnode.kind.equals("seq")){
        // Bindings made inside a seq end with it.
        int lastscope = scopeStack.size();
        
        for (Node lv:bnode.children){
          collect(lv,names);
        }
        // pop off any new scope on leaving
        // a sequence
        while (scopeStack.size()>lastscope)
          scopeStack.pop();
      } else if (bnode.kind.equals("var")){
        // check vars
        Node[] vardefs = ((BranchNode)bnode.children[0]).children;
        // The name is pushed before its initializer is collected, so var x = x does not report x.
        for (Node def:vardefs){
          BranchNode bdef = (BranchNode)def;
          
          // push the defined name, then look into its children
          scopeStack.push(bdef.kind);
          collectEach(bdef.children,names);
          
          
        }
      } else if (bnode.kind.equals("function")){
        int lastscope = scopeStack.size();
        // children are things + args + body
        
        
        // args go into scope; then the body is collected
        Node[] args = ((BranchNode)bnode.children[1]).children;
        for (Node arg:args){
          if (arg instanceof LeafNode){
            LeafNode lf = (LeafNode)arg;
            if (lf.value instanceof String){
              scopeStack.push((String)lf.value);
            }
          } else {
            collect(arg,names);
          }
        }
        collect(bnode.children[2],names);
        while (scopeStack.size()>lastscope)
          scopeStack.pop();
        
      } else {
        // Any other kind: all of its children are searched.
        collectEach(bnode.children,names);
      }

    }
  }

  
}
