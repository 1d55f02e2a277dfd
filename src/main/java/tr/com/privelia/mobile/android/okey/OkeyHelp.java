/*
 * Shows the static help screen. onCreate sets the okey_help layout, looks up each header and
 * content text view, makes links in the two reference texts clickable, and gives headers the bold
 * face and content the regular face from bundled font files. The steps run in that order because
 * the last two use the fields the first one fills. An id missing from the layout leaves its field
 * null, and the later calls on it throw.
 */
package tr.com.privelia.mobile.android.okey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import tr.com.privelia.mobile.android.okey.util.GeneralHelper;

/**
 * This class is for showing help app info page
 */
public class OkeyHelp extends Activity {

    /**
     * Loaded in setFonts on every onCreate and used for all content views; faceBold below goes to
     * the headers.
     */
    private Typeface faceRegular;
    private Typeface faceBold;

    // text views from here...
    private TextView textViewHeaderGame;
    /**
     * Each section has one header and one or more content views; Objective has three and
     * References has two.
     */
    private TextView textViewContentGame;

    private TextView textViewHeaderDistribution;
    private TextView textViewContentDistribution;

    private TextView textViewHeaderGamePlay;
    private TextView textViewContentGamePlay;

    private TextView textViewHeaderObjective;
    private TextView textViewContentObjective1;
    private TextView textViewContentObjective2;
    private TextView textViewContentObjective3;

    private TextView textViewHeaderScoring;
    private TextView textViewContentScoring;

    private TextView textViewHeaderReferences;
    private TextView textViewContentReferences1;
    private TextView textViewContentReferences2;
    // to here...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, since findViewById searches this layout.
        setContentView(R.layout.okey_help);

        //initialize views
        initViews();

        //show links on help view
        setMovement();

        //set fonts
        setFonts();

    }

    /**
     * For initializing views of help screen
     */
    private void initViews() {
        // text views from here...
        textViewHeaderGame = this.findViewById(R.id.textViewHeaderGame);
        textViewContentGame = this.findViewById(R.id.textViewContentGame);

        textViewHeaderDistribution = this.findViewById(R.id.textViewHeaderDistribution);
        textViewContentDistribution = this.findViewById(R.id.textViewContentDistribution);

        textViewHeaderGamePlay = this.findViewById(R.id.textViewHeaderGamePlay);
        textViewContentGamePlay = this.findViewById(R.id.textViewContentGamePlay);

        textViewHeaderObjective = this.findViewById(R.id.textViewHeaderObjective);
        textViewContentObjective1 = this.findViewById(R.id.textViewContentObjective1);
        textViewContentObjective2 = this.findViewById(R.id.textViewContentObjective2);
        textViewContentObjective3 = this.findViewById(R.id.textViewContentObjective3);

        textViewHeaderScoring = this.findViewById(R.id.textViewHeaderScoring);
        textViewContentScoring = this.findViewById(R.id.textViewContentScoring);

        textViewHeaderReferences = this.findViewById(R.id.textViewHeaderReferences);
        textViewContentReferences1 = this.findViewById(R.id.textViewContentReferences1);
        textViewContentReferences2 = this.findViewById(R.id.textViewContentReferences2);
        // to here...
    }

    /**
     * Set links on help page
     */
    private void setMovement() {
        try {
            // LinkMovementMethod lets taps on link spans in these texts be handled; without it the
            // links show but do nothing.
            textViewContentReferences1.setMovementMethod(LinkMovementMethod.getInstance());
            textViewContentReferences2.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (ActivityNotFoundException anfe) {
            // On ActivityNotFoundException a message is logged and a toast shown, and the help
            // screen stays open.
            Log.i("OBSS_OKEY", "ActivityNotFoundException for HELP links");
            GeneralHelper.makeToast(R.string.movementMethodNotFound, this);
        }
    }

    /**
     * set fonts for texts
     */
    private void setFonts() {
        // createFromAsset throws if the font file is not found in assets, so these paths must
        // match the bundled files.
        faceRegular = Typeface.createFromAsset(getBaseContext().getAssets(),
                "fonts/myriad_pro_regular.otf");
        faceBold = Typeface.createFromAsset(getBaseContext().getAssets(),
                "fonts/myriad_pro_bold.otf");

        // Headers take the bold face and content views the regular one; a view added to the layout
        // needs its own line here.
        textViewHeaderGame.setTypeface(faceBold);
        textViewContentGame.setTypeface(faceRegular);

        textViewHeaderDistribution.setTypeface(faceBold);
        textViewContentDistribution.setTypeface(faceRegular);

        textViewHeaderGamePlay.setTypeface(faceBold);
        textViewContentGamePlay.setTypeface(faceRegular);

        textViewHeaderObjective.setTypeface(faceBold);
        textViewContentObjective1.setTypeface(faceRegular);
        textViewContentObjective2.setTypeface(faceRegular);
        textViewContentObjective3.setTypeface(faceRegular);

        textViewHeaderScoring.setTypeface(faceBold);
        textViewContentScoring.setTypeface(faceRegular);

        textViewHeaderReferences.setTypeface(faceBold);
        textViewContentReferences1.setTypeface(faceRegular);
        textViewContentReferences2.setTypeface(faceRegular);
    }
}
