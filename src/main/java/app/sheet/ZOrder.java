/*
 * The four z-order moves: one step or all the way, forward or back.
 */
package app.sheet;

public enum ZOrder
{
  _z_order_move_forward,
  _z_order_move_backward,
  _z_order_move_to_front,
  _z_order_move_to_back;

  private ZOrder() {}
}
