// Stand-in for the WeChat SDK.
package com.tencent.mm.opensdk.modelmsg;

public class SendAuth {

    /**
     * Req holds only scope, unlike the WeChat SDK, whose SendAuth.Req also carries state.
     */
    public static class Req extends com.tencent.mm.opensdk.modelbase.BaseReq {
        public String scope;
    }

    public static class Resp extends com.tencent.mm.opensdk.modelbase.BaseResp {
        public String code;
    }
}
