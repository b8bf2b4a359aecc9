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
      // collectEmpty returns an empty Vector, so nothing is added. The flag makes the later visit
      // of children[0] stop at that node.
      Vector nv = JSParser.collectEmpty(node.children[0]);
      node.children[0].skipChildren = true;
      names.addAll(nv);
    }    
  }
}
