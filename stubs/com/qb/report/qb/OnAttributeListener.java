// Stand-in for the QB report SDK's attribution callback (com.qb.report.qb).
package com.qb.report.qb;

public interface OnAttributeListener {
    void onResult(boolean isFree, boolean isTimeoutStrategy);
}
