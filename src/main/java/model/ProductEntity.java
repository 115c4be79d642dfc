/*
 * One purchasable product with its SKU, price text, attribute texts and payment options.
 */
package model;

import java.util.ArrayList;

public class ProductEntity {
    public String productId;
    public String productSkuId;
    public String productName;
    /** Yuan, e.g. "19.90". */
    public String sellPrice;
    public ArrayList<Attribution> attributionList;
    public ArrayList<PayWay> payWayList;
}
