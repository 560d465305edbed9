// Stand-in for the QQ SDK.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onCancel();
}
