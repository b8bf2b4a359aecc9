package nova.js;

import java.util.Vector;

final class NameCollector extends Visitor {
  final Vector names;

  NameCollector(Vector names) {
    this.names = names;
  }

  public void visitLeaf(LeafNode node){
    // nothing to do
  }

  public void visitBranch(BranchNode node) {
    // Find names:
    // node.kind = name: the first child holds the name
    // node.kind = dot: the qualified name
    if (node.kind.equals("name")) {
      // If the first child is a branch, its kind is recorded in place of a leaf value.
      if (node.children[0] instanceof BranchNode) {
        names
                .add(((BranchNode) node.children[0]).kind);
      } else {
        LeafNode lf = (LeafNode) node.children[0];
        names.add((String) lf.value);
      }
    } else if (node.kind.equals("dot")){
      // qualifiedName sets skipChildren, so the name nodes inside the chain are not added again;
      // a.b yields only "a.b".
      names.add(JSParser.qualifiedName(node));      
    }
  }
}
