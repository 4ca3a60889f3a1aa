/*
 * A mutable pair of an integer id and a shape Type, with a getter and a setter for each.
 */
package com.allalix.fudaoagora.corev1.fudao.shape;

public class ShapeItem {
  private int id;
  private Type type;

  public ShapeItem(int id, Type type) {
    this.id = id;
    this.type = type;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }
}
