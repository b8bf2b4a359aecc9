/*
 * Wraps one parsed atom as a tree leaf; accept hands it to visitLeaf and dump prints it indented.
 */
package nova.js;

public class LeafNode extends Node {

  public Object value;
  
  public LeafNode(Object value){
    super();
    this.value = value;
  }
  
  public void accept(Visitor visitor) {
    visitor.visitLeaf(this);
  }

  public void dump(int indent){
    for (int i = 0; i < indent; ++i) {
      System.out.print(" ");
    }
    System.out.println(value);
  }
  
}
