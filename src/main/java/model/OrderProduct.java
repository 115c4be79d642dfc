/*
 * One line of an order: the product, its SKU and the quantity.
 */
package model;

public class OrderProduct {
    public String productId;
    public int count;
    public String skuId;

    public OrderProduct(String productId, int count, String skuId) {
        this.productId = productId;
        this.count = count;
        this.skuId = skuId;
    }
}
