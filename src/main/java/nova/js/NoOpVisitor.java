/*
 * A visitor whose callbacks do nothing, so accepting it only walks the tree.
 */
package nova.js;

final class NoOpVisitor extends Visitor {   
  public void visitLeaf(LeafNode node){
    // nothing
  }

  public void visitBranch(BranchNode node) {
    if (node.kind.equals("seq")){
    }    
  }
}
