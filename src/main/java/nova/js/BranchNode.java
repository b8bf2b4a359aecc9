package nova.js;

public class BranchNode extends Node {
  public String kind;
  public Node[] children;

  public BranchNode(String kind, Node... children) {
    this.kind = kind;
    this.children = children;
  }

  /**
   * visitBranch runs before the children so it can set skipChildren. The flag is cleared so a
   * later accept on this node descends again.
   */
  public void accept(Visitor visitor) {
    visitor.visitBranch(this);
    // subclasses might set this during visits, e.g. to 
    // avoid seeing a subtree they have already deduced
    // is irrelevant
    if (skipChildren){
      skipChildren=false;
      return;
    }
    for (Node child: children) {
      child.accept(visitor);
    }
  }

  /**
   * Three spaces of indent per level.
   */
  public void dump(int indent) {
    for (int i = 0; i < indent; ++i) {
      System.out.print(" ");
    }
    System.out.println(kind);
    for (Node child : children) {
      child.dump(indent + 3);
    }
  }

}
