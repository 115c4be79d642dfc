/*
 * Payment instruction for an order: whether to pay, which way to pay and the data to pay with.
 */
package model;

public class PayData {
    /** False when the order cost nothing and is already paid. */
    public boolean needPay;
    /** "alipay" or "wepay". */
    public String payWayCode;
    /** What the billing SDK takes; toString() gives the order string. */
    public Object payData;
}
