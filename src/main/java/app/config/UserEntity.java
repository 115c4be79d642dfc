/*
 * Plain public fields that Gson fills from the data of /user/info; since no naming policy or
 * annotation is set, field names must match the JSON keys. Dates and server time arrive as
 * strings, which callers must parse.
 */
package app.config;

import base.BaseEntity;

/** The server's view of this device's user: membership dates and flags. Dates are "yyyy-MM-dd HH:mm:ss". */
public class UserEntity extends BaseEntity {
    public String deviceLayeredType;
    /** Server time in epoch milliseconds. */
    public String currentTimeMillis;
    /** Start of the current membership; empty if never bought. */
    public String startDateTime;
    /** End of the current membership; empty if never bought. */
    public String endDateTime;
    public boolean isExpired;
    public boolean isPermanent;
    /** An auto-renewing subscription is running. */
    public boolean isSubscribed;
    public boolean isAttribution;
    public boolean showRefundBtn;
    /** The membership was activated on the app version now running. */
    public boolean compareActivationVersion;
    /**
     * Boxed, so null means the server sent no showVip, unlike false.
     */
    public Boolean showVip;
}
