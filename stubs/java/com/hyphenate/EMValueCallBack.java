// Stand-in for the Easemob (Hyphenate) chat SDK: the callback of an asynchronous call with a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
