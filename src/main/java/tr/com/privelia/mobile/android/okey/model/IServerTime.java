/*
 * Callback contract reporting a parsed server time or a failure.
 */
package tr.com.privelia.mobile.android.okey.model;

import org.json.JSONObject;

public interface IServerTime {
    void onSuccess(ServerTime response);

    void onFailure(Throwable e);

    void onFailure(Throwable e, JSONObject response);
}
