package nova.js;

import java.util.Vector;

final class VarCollector extends Visitor {
  final Vector names;

  VarCollector(Vector names) {
    this.names = names;
  }

  public void visitLeaf(LeafNode node){
    // nothing to do
  }

  public void visitBranch(BranchNode node) {
    // If we see a 'var', visit its definitions and skip them afterwards
    if (node.kind.equals("var")){
      // Each definition's kind is its declared name. The flag makes the later visit of
      // children[0] stop at that node.
      Vector nv = new Vector();
      for (Node def : ((BranchNode) node.children[0]).children) nv.add(((BranchNode) def).kind);
      node.children[0].skipChildren = true;
      names.addAll(nv);
    }    
  }
}
