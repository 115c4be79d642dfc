/*
 * Product list response: the products plus the deviceAttribution flag.
 */
package model;

import java.util.ArrayList;

public class ProductList {
    public ArrayList<ProductEntity> list;
    public boolean deviceAttribution;
}
