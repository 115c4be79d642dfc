/*
 * Request body for an order: one product and the id of the chosen payment way.
 */
package model;

public class OrderRequest {
    public OrderProduct product;
    public String payWayId;
}
