/*
 * Status block carried by the response envelopes: a code, description, cost, host name and
 * timestamp. Gson fills it, mapping hostName and timeStamp from the lower-case keys "hostname" and
 * "timestamp".
 */
package com.lorrarex.gaia.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Meta implements Serializable {

    private static final long serialVersionUID = -2150199222161172370L;
    private int code;
    private String desc;
    private int cost;

    @SerializedName(value = "hostname")
    private String hostName;

    @SerializedName(value = "timestamp")
    private long timeStamp;

    /**
     * Static accessor for the class's serialization id, not an instance value from the response.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getCode() {
        return code;
    }

    public int getCost() {
        return cost;
    }

    public String getHostName() {
        return hostName;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
