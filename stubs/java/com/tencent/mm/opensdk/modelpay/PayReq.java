// Stand-in for the WeChat SDK.
package com.tencent.mm.opensdk.modelpay;

/**
 * The WeChat SDK's PayReq also has extData, while this one holds only these seven fields.
 */
public class PayReq extends com.tencent.mm.opensdk.modelbase.BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
