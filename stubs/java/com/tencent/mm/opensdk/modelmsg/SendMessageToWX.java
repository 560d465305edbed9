// Stand-in for the WeChat SDK.
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {

    public static class Req extends com.tencent.mm.opensdk.modelbase.BaseReq {
        /**
         * Only two scenes are defined here; the WeChat SDK also has WXSceneFavorite.
         */
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
