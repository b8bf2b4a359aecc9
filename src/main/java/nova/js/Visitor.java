package nova.js;

/**
 * A top-level visitor that understands
 * branch nodes and leaf nodes.
 * A full-fledged parsed node has
 * arrays and strings and such, but those
 * are not a traversible AST structure.
 * 
 *
 */
public abstract class Visitor {
  /**
   * Any Node that is not a LeafNode is cast to BranchNode.
   */
  void visit(Node node){
    if (node instanceof LeafNode){
      visitLeaf((LeafNode)node);
    } else {
      visitBranch((BranchNode)node);
    }
  }
  
  abstract void visitLeaf(LeafNode node);
  abstract void visitBranch(BranchNode node);
}
