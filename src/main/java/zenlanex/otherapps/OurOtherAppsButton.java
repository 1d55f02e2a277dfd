/*
 * Compound view: a button that opens a fullscreen dialog listing other apps. Construction starts
 * an asynchronous Retrofit request for the list. The Turkish endpoint is used only when the
 * default locale is exactly tr_TR. The response is filtered to drop this app's own package and
 * appended to the ourOtherApps list. At click time, if that list is still null or empty, the list
 * comes from a bundled locale JSON asset instead. isDialogShowing blocks a second dialog until the
 * current one is cancelled.
 */
package zenlanex.otherapps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import zenlanex.otherapps.connection.ApiClient;
import zenlanex.otherapps.connection.ApiInterface;
import zenlanex.otherapps.models.OurOtherAppModel;
import zenlanex.otherapps.models.OurOtherApps;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurOtherAppsButton extends RelativeLayout {

    private Button button;
    private TextView otherGamesTextButton;
    private View rootView;
    private Dialog dialog;
    OurOtherApps ourOtherApps;
    private boolean isDialogShowing;
    public OurOtherAppsButton(Context context) {
        super(context);
        init(context);
        // Setting this after init is fine, because init only registers the click listener and no
        // click can arrive before construction ends.
        isDialogShowing = false;
    }

    public OurOtherAppsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        isDialogShowing = false;
    }

    /**
     * Init pop up button
     * @param context Context
     */
    private void init(final Context context) {

        // Created before the request starts, so onResponse always has a list to append to.
        ourOtherApps = new OurOtherApps();
        getAppsFromInternet();

        rootView = inflate(context, R.layout.our_other_apps_button, this);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AlwynNewRounded-Medium.otf");

        otherGamesTextButton = (TextView) rootView.findViewById(R.id.textButton);
        otherGamesTextButton.setText(R.string.other_apps);
        otherGamesTextButton.setTypeface(typeface);

        button = (Button) rootView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDialogShowing) {
                    RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.our_other_apps_main_layout, null, false);
                    // Covers a request that has not answered yet, one that failed, and one that
                    // returned no usable entries.
                    if (ourOtherApps == null || ourOtherApps.getOtherAppsList() == null || ourOtherApps.getOtherAppsList().size() == 0) {
                        mainLayout.addView(OtherAppsManager.getOtherAppsLayout(getContext(), closeClickListener, false, getAppsFromFile().getOtherAppsList()));
                    } else {
                        mainLayout.addView(OtherAppsManager.getOtherAppsLayout(getContext(), closeClickListener, false, ourOtherApps.getOtherAppsList()));
                    }
                    // The window is made fullscreen, and requestWindowFeature runs before
                    // setContentView, because window features must be requested before content is
                    // added.
                    dialog = new Dialog(getContext(), R.style.CustomDialogTheme);

                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(mainLayout);
                    // The close button and the back key both go through cancel, so this listener
                    // is the only place the flag is reset.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isDialogShowing = false;
                        }
                    });
                    dialog.show();
                    isDialogShowing = true;
                }
            }
        });
    }



    /**
     * Handed to each dialog layout. It cancels whatever dialog the field holds, which is the most
     * recently opened one.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.cancel();
        }
    };

    /**
     * get ours app from internet
     */
    private void getAppsFromInternet() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<OurOtherApps> call;

        // Locale.toString gives the language and country joined by an underscore. For example,
        // Turkish in Cyprus gives "tr_CY", which gets the English endpoint.
        if (!Locale.getDefault().toString().equalsIgnoreCase("tr_TR")) {
            call = apiService.getOtherAppsEng();
        } else {
            call = apiService.getOtherAppsTr();
        }
        call.enqueue(new Callback<OurOtherApps>() {
            @Override
            public void onResponse(Call<OurOtherApps> call, Response<OurOtherApps> response) {
                // Retrofit gives a null body for an HTTP error status, which the next line
                // handles.
                OurOtherApps ourOtherAppsTemp = response.body();
                // An HTTP error status has no body; the list stays as it is.
                if (ourOtherAppsTemp == null) return;
                for (OurOtherAppModel ourOtherApp : ourOtherAppsTemp.getOtherAppsList()) {
                    // Package names are compared without regard to case, so this app is left out
                    // of its own list.
                    if (!ourOtherApp.getAppPackageName().equalsIgnoreCase(getContext().getApplicationContext().getPackageName())) {
                        ourOtherApps.getOtherAppsList().add(ourOtherApp);
                    }
                }

            }

            @Override
            public void onFailure(Call<OurOtherApps> call, Throwable t) {
                // On failure the whole object is replaced by the file contents, which are empty if
                // the asset cannot be read.
                ourOtherApps = getAppsFromFile();
            }
        });
    }

    /**
     * Reads the locale-specific asset JSON and drops this app's own entry. Returns an empty list on
     * IOException.
     */
    private OurOtherApps getAppsFromFile() {

        InputStream inputStream;
        String fileName;

        // Uses the same locale rule as the network request, so both sources give the same
        // language.
        if (!Locale.getDefault().toString().equalsIgnoreCase("tr_TR")) {
            fileName = "files/other_apps.json";
        } else {
            fileName = "files/other_apps_tr.json";
        }

        try {
            inputStream = this.getContext().getAssets().open(fileName);

            Gson gson = new Gson();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            OurOtherApps ourOtherAppsTemp = gson.fromJson(inputStreamReader, OurOtherApps.class);
            inputStreamReader.close();
            // This local shadows the field. The method returns a new object and does not change
            // the field itself.
            OurOtherApps ourOtherApps = new OurOtherApps();

            for (OurOtherAppModel ourOtherApp : ourOtherAppsTemp.getOtherAppsList()) {
                if (!ourOtherApp.getAppPackageName().equalsIgnoreCase(this.getContext().getApplicationContext().getPackageName())) {
                    ourOtherApps.getOtherAppsList().add(ourOtherApp);
                }
            }

            return ourOtherApps;

        } catch (IOException e) {
            e.printStackTrace();
            return new OurOtherApps();
        }
    }
}
