/*
 * Turns an HTTP JSON reply into a ServerTime and reports it through the IServerTime hooks. The
 * library's onSuccess and onFailure overloads are funnelled into three hook methods that are empty
 * here, so callers subclass this handler and override the hooks to get results. Only a JSON object
 * holding a parseable dateString reaches onSuccess(ServerTime).
 */
package tr.com.privelia.mobile.android.okey.model;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTimeResponseHandler extends JsonHttpResponseHandler implements IServerTime {
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        String dateString;
        try {
            // getString throws JSONException when the key is absent, which routes to
            // onFailure(Throwable).
            dateString = response.getString("dateString");
            Log.i("OBSS_OKEY", "DateTime: " + dateString);

            // Text that does not match this pattern throws ParseException. The fields are read in
            // the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = format.parse(dateString);

            final Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);


            // Calendar.MONTH counts from zero, so March reads 2 and is passed on as 3.
            ServerTime serverTime = new ServerTime(year, month + 1, day, hour, minute, second);
            onSuccess(serverTime);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            onFailure(e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, e, errorResponse);
        // errorResponse may be null, and it is forwarded as it stands.
        onFailure(e, errorResponse);
    }

    // A body that is not a JSON object comes through the overloads below: on success it goes to
    // onFailure(Throwable) like an unreadable date, on an HTTP failure to the two-argument one.
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        onFailure(new JSONException("Not a JSON object: " + responseString));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        onFailure(new JSONException("Not a JSON object: " + response));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
        // The raw response text is dropped here; the hook receives null.
        onFailure(e, null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
        onFailure(e, null);
    }

    /**
     * Left empty so a subclass can override it.
     */
    @Override
    public void onSuccess(ServerTime response) {

    }

    @Override
    public void onFailure(Throwable e) {

    }

    @Override
    public void onFailure(Throwable e, JSONObject response) {

    }
}
