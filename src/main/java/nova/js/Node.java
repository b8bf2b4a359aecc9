package nova.js;

public abstract class Node {
  
  /**
   * Set by a visitor during visitBranch; BranchNode.accept clears it after skipping once.
   */
  public boolean skipChildren = false;
  
  // some things should not be interpreted as seq
  public static boolean inFunction = false;
  
  public abstract void dump(int indent);

  public abstract void accept(Visitor visitor);

  public static Node build(Object input) {
    // not an array: must be leaf
    if (!(input instanceof Object[])){
      return new LeafNode(input);
    }
    // array: could be empty
    Object[] thing = (Object[])input;
    // An empty array becomes a seq with no children.
    if (thing.length == 0){
      inFunction = false;
      return new BranchNode("seq");
    }
    
    // if it's not code, there's no label
    int i0=1; // offset to fix up seq and function
    int i1=1; // for getting the size right
    String kind = "seq";
    
    // Example: ["function","f",["a","b"],body] gives function(leaf f, seq(a, b), body), so the
    // argument list is not read as a labelled node.
    if (!(thing[0] instanceof String) || inFunction){
      // toggle
      if (inFunction) inFunction=false;
      
      i0 = 0;
      i1 = 0;
      kind = "seq";
    } else {
      kind = (String)thing[0];
      
      if (kind.equals("function"))
          inFunction = true;
    }
    // i1 = 1 drops the label slot: ["name","x"] becomes name with one leaf child x.
    Node[] nc = new Node[thing.length - i1];

    for (int i=i0;i<thing.length;i++){
      nc[i-i1] = build(thing[i]);
    }
    
    return new BranchNode(kind,nc);    
    
  }

}
