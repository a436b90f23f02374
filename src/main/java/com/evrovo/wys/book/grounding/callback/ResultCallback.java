/*
 * Declares the four outcomes a request can report: success or failure, each either as a full
 * BaseCallModel or as a plain message string.
 */
package com.evrovo.wys.book.grounding.callback;

import com.evrovo.wys.framework.server.BaseCallModel;

public interface ResultCallback {

    public void onSuccess(BaseCallModel baseCallModel);

    public void onSuccessMessage(String string);

    public void onFailure(BaseCallModel baseCallModel);

    public void onFailureMessage(String string);

}
