/*
 * Order response that carries the payment data for the order.
 */
package model;

public class OrderResult {
    public PayData payData;
}
