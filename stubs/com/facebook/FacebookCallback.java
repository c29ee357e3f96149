// Stand-in for FacebookCallback of the Facebook SDK (facebook-core), which is not used here.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
