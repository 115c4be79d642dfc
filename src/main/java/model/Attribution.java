/*
 * Plain holder for one product text entry, as the product list supplies it.
 */
package model;

/** A key/value text attached to a product (key3: the hint under the buy button). */
public class Attribution {
    public String attributionKey;
    public String attributionValue;
}
