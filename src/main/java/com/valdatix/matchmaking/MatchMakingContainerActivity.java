/*
 * Brings up the matchmaking wizard once its settings are at hand. onCreate takes them from saved
 * state after a re-creation, and otherwise DownloadSettingsAsyncTask fetches them. Either way
 * parseSettings checks the text, and showWizard sets the title and adds the page. The raw JSON,
 * not the parsed object, is what goes into the instance state, so a rotation needs no second
 * download. When nothing usable arrives, settingsNotLoaded shows a message and closes the
 * activity.
 */
package com.valdatix.matchmaking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.models.MatchMakingSettings;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.ApplicationResource;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import utils.NetworkCheck;
import utils.Theme;

/**
 * Hosts the matchmaking wizard. It downloads the member's MatchMakingSettings first, because the
 * pages read them from matchMakingSettings, and then shows MatchMakingFinal, the wizard's last
 * page. "fromMenuClick" (boolean extra) tells whether it was opened from the menu's results
 * screen; it is kept in fromMenu.
 */
public class MatchMakingContainerActivity extends AppCompatActivity {

    /**
     * Bundle key of the raw settings JSON.
     */
    static final String STATE_SETTINGS = "MatchMakingSettingsJson";

    /**
     * Null until a text parses with a Settings block; showWizard runs only after that, so it can
     * dereference it.
     */
    public MatchMakingSettings matchMakingSettings = null;
    public boolean fromMenu = false;
    /**
     * Only text that passed parseSettings is stored here, so saved state never carries a rejected
     * reply.
     */
    String settingsJson = null;
    String ekey = null;
    Theme thm = null;
    TextView txtTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fromMenu = getIntent().getBooleanExtra("fromMenuClick", false);
        // After a re-creation the settings are parsed before super.onCreate, so a restored wizard
        // page finds them when its view is created.
        if (savedInstanceState != null) {
            settingsJson = savedInstanceState.getString(STATE_SETTINGS);
            matchMakingSettings = parseSettings(settingsJson);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_making_container);
        ekey = ((ApplicationClass) getApplication()).getCurrentEventKey();
        thm = Theme.getInstance(this, ekey);
        txtTitle = (TextView) findViewById(R.id.txtMatchMakingTitle);
        txtTitle.setBackgroundColor(thm.getHeaderBackColor());

        // Saved settings skip the download; a first start, or a re-creation with nothing saved,
        // starts it.
        if (matchMakingSettings != null) {
            showWizard();
        } else {
            new DownloadSettingsAsyncTask().execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the download is still running, so a re-creation at that moment
        // downloads again.
        if (settingsJson != null) {
            outState.putString(STATE_SETTINGS, settingsJson);
        }
    }

    /**
     * The settings, or null when the text is missing, does not parse or has no Settings block.
     */
    MatchMakingSettings parseSettings(String json) {
        if (json == null) {
            return null;
        }
        MatchMakingSettings settings = null;
        try {
            // Only syntax errors are caught. An empty text makes Gson return null, and a reply
            // that parses without a Settings object is rejected by the check below.
            settings = new GsonBuilder().create().fromJson(json, MatchMakingSettings.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (settings == null || settings.getSettings() == null) {
            return null;
        }
        return settings;
    }

    /**
     * Sets the title from the settings and adds the wizard page, unless a restored one is there.
     */
    void showWizard() {
        String title = matchMakingSettings.getSettings().getCompleteTitle();
        // Falls back to the string resource when CompleteTitle is null or empty.
        txtTitle.setText(NetworkCheck.nullCheck(title) ? title : getString(R.string.mm_wizard_title));
        // After a re-creation the fragment manager restores the page itself; adding another would
        // stack a second copy in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.matchMakingFragmentContainer) == null) {
            Fragment page = new MatchMakingFinal();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.matchMakingFragmentContainer, page)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Without settings the wizard cannot be shown: a centred toast says so and the activity
     * closes.
     */
    void settingsNotLoaded() {
        ApplicationResource AppRes = ApplicationResource.getInstance(getApplicationContext());
        String msg;
        // Tells a missing connection apart from a reply that could not be used.
        if (!NetworkCheck.checkNetworkConnection(this)) {
            msg = AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible");
        } else {
            msg = getString(R.string.mm_settings_not_loaded);
        }
        Toast tst = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        tst.setGravity(Gravity.CENTER, 0, 0);
        tst.show();
        // Closes the wizard and returns to the screen that opened it.
        finish();
    }

    /**
     * GET ApplicationClass.MatchMakingSettingsUrl + EventKey + "&UserProfileKey=" + member
     * profile key behind a progress dialog.
     */
    class DownloadSettingsAsyncTask extends AsyncTask<Void, Void, String> {

        ProgressDialog pd = null;
        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With event key K and profile key P, the url is MatchMakingSettingsUrl followed by
            // "K&UserProfileKey=P".
            url = ApplicationClass.MatchMakingSettingsUrl + ekey + "&UserProfileKey="
                    + writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(MatchMakingContainerActivity.this, ApplicationClass.ClientKey);
            pd = new ProgressDialog(MatchMakingContainerActivity.this);
            pd.setCancelable(false);
            pd.setTitle("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return NetworkCheck.getResponseBody(url, 0);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the user left during the download, the reply is dropped, so no page is added and
            // no toast is shown for a closing activity.
            if (isFinishing()) {
                return;
            }
            // A failed download yields null here as well, which leads to settingsNotLoaded.
            matchMakingSettings = parseSettings(result);
            if (matchMakingSettings != null) {
                settingsJson = result;
                showWizard();
            } else {
                settingsNotLoaded();
            }
        }
    }
}
