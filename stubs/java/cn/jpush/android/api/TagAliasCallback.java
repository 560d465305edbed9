// Stand-in for the JPush SDK.
package cn.jpush.android.api;

public interface TagAliasCallback {

    void gotResult(int code, String alias, java.util.Set<String> tags);
}
