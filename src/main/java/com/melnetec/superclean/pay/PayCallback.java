// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.pay;

public interface PayCallback {

    void startPay(String orderInfo);

    void release();
}
