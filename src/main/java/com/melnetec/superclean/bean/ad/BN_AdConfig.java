/*
 * Read-only bean for the stored ad JSON. Nothing here sets the fields, so a missing level leaves
 * its getter returning null. Callers must check getParams() and then getF1() before reading the
 * times, which are strings that need parsing.
 */
package com.melnetec.superclean.bean.ad;

/**
 * Ad configuration as stored JSON: {"params":{"f1":{"time":..,"time_1":..}}}; time_1 is the
 * seconds in background before a hot start shows the splash again.
 */
public class BN_AdConfig {
    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public static class ParamsBean {
        private F1Bean f1;

        public F1Bean getF1() {
            return f1;
        }
    }

    public static class F1Bean {
        private String time;
        private String time_1;

        public String getTime() {
            return time;
        }

        public String getTime_1() {
            return time_1;
        }
    }
}
