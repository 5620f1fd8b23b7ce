/*
 * Last match-making screen: shows the host's completion text and two buttons. The later button
 * clears both login-wizard flags, opens MainFragmentsContainerActivity for the current event and
 * finishes the host. The now button builds a confirmation text from the event's menu and schedule
 * labels and shows it in a dialog. The dialog's OK runs a MatchMakingAsyncTask with the handler
 * field, whose handleResultInNextActivity opens the main screen the same way. onCreateView sets
 * ekey, the host reference and the theme, and the listeners, dialog and handler all read them.
 */
package com.valdatix.matchmaking;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.models.ScaheduleSettings;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.ApplicationResource;
import com.valdatix.sacpcmp.MainFragmentsContainerActivity;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import utils.MatchMakingAsyncTask;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.Theme;

public class MatchMakingFinal extends MatchMakingBaseFragment {

    View matchMakingFinalView;
    public MatchMakingContainerActivity matchMakingContainerActivity;
    boolean network_no_wifi = false;
    boolean network_no_wifi_Available = false;
    String loginUserKey = "";
    String ekey = "";
    ApplicationResource AppRes = null;
    TextView txt_Msg = null;
    Button btnMatchNow = null;
    Button btnMatchLater = null;
    Theme thm = null;

    public MatchMakingFinal() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be a MatchMakingContainerActivity. The listeners and the
        // handler keep this reference.
        matchMakingContainerActivity = ((MatchMakingContainerActivity)getActivity());
        // Inflated without a parent, so the root's layout_ attributes are not resolved against a
        // container.
        matchMakingFinalView = inflater.inflate(R.layout.match_making_final_layout, null);
        txt_Msg = (TextView)matchMakingFinalView.findViewById(R.id.txt_Msg);
        txt_Msg.setText(matchMakingContainerActivity.matchMakingSettings.getSettings().getCompleteDescription());
        loginUserKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);
        ekey = ((ApplicationClass)getActivity().getApplication()).getCurrentEventKey();
        AppRes = ApplicationResource.getInstance(getActivity().getApplicationContext());
        // thm supplies the header colour for the dialog buttons.
        thm = Theme.getInstance(getActivity(), ekey);
        btnMatchNow = (Button) matchMakingFinalView.findViewById(R.id.btnMatchNow);
        btnMatchLater = (Button) matchMakingFinalView.findViewById(R.id.btnMatchLater);
        btnMatchLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getActivity(),MainFragmentsContainerActivity.class);
                mainIntent.putExtra("eventkey", ekey);
                // This extra is false here and true in handleResultInNextActivity, which tells the
                // two exits apart.
                mainIntent.putExtra("FromMatchMakingContainerActivity", false);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                writeRegistrationData.saveDisplayLoginWizardFlag(getActivity(), false);
                writeRegistrationData.saveDisplayLoginWizardFlagFirstTime(getActivity(), false);
                System.out.println("Match Making Final ****************");
                getActivity().startActivity(mainIntent);
                matchMakingContainerActivity.finish();
            }
        });

        btnMatchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuNameValueSingleton menuobject = MenuNameValueSingleton.getMenu_instance(getActivity(), ekey);
                // Default text, kept when there is no menu object or when building the labelled
                // text throws.
                String msg = "We are about to match your settings with Sessions, Exhibitors and other Attendees. This may take a while to complete. Do you want to match now?";
                if(menuobject != null) {
                    try {
                        String SessionName = null, Attendeelabel = null, Exhibitorlabel = null;
                        // With a Schedule menu, the session label comes only from a parsed
                        // schedulesetting.json whose setting has display activity on. In every
                        // other case SessionName stays null and the message falls back to
                        // Sessions. Without a Schedule menu, the ActivityTypeList menu name is
                        // used instead.
                        if(menuobject.isMenuAvailable("Schedule")) {
                            File sfile = new File(
                                    getActivity().getFilesDir().toString(),"/" + ekey + "/"
                                            + "schedulesetting.json");
                            ScaheduleSettings setting = null;
                            try {
                                if(sfile.exists()) {
                                    // try-with-resources closes the reader even when Gson throws.
                                    // Parse or read errors are printed and leave setting null.
                                    try (FileReader reader = new FileReader(sfile)) {
                                        setting = new GsonBuilder()
                                                .create().fromJson(reader,
                                                        ScaheduleSettings.class);
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (JsonIOException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if(setting != null && setting.getSetting() != null && setting.getSetting().isDisplayActivity()) {
                                // The event's own activity label is used when
                                // NetworkCheck.nullCheck accepts it.
                                if(NetworkCheck.nullCheck(setting.getSetting().getActivityLabel())) SessionName = setting.getSetting().getActivityLabel();
                                else SessionName = "Sessions";
                            }
                        }
                        else if(menuobject.isMenuAvailable("ActivityTypeList")) SessionName = menuobject.getMenuName("ActivityTypeList", "Sessions");

                        if(menuobject.isMenuAvailable("EventRegistrantList")) Attendeelabel = menuobject.getMenuName("EventRegistrantList", "Attendees");
                        if(menuobject.isMenuAvailable("ExhibitorTypeList")) Exhibitorlabel = menuobject.getMenuName("ExhibitorTypeList", "Exhibitors");

                        String sep = ", ";
                        if(!TextUtils.isEmpty(SessionName) && !TextUtils.isEmpty(Exhibitorlabel)) sep = ", ";
                        String and = "and";
                        if((!TextUtils.isEmpty(SessionName) || !TextUtils.isEmpty(Exhibitorlabel)) && !TextUtils.isEmpty(Attendeelabel)) and = "and";
                        // Each empty label gets its default. Example: Talks, Booths and People
                        // give "with Talks, Booths and other People." Without an attendee label
                        // the end is just Attendees, with no "and other".
                        msg = "We are about to match your settings with " + ( (!TextUtils.isEmpty(SessionName)) ? SessionName : "Sessions" ) + sep + (!TextUtils.isEmpty(Exhibitorlabel) ? Exhibitorlabel : "Exhibitors") + " " + (!TextUtils.isEmpty(Attendeelabel) ? (and + " other " + Attendeelabel) : "Attendees") + ". This may take a while to complete. Do you want to match now?";
                    } catch (Exception e) {
                        // A failure here leaves the default message, and the dialog is still
                        // shown.
                        e.printStackTrace();
                    }
                }
                showMatchDialoug(msg);
            }
        });

        return matchMakingFinalView;
    }

    /**
     * Built with the fragment, but it reads ekey and the host only when called. Only
     * handleResultInNextActivity does anything; the other two callbacks are empty.
     */
    MatchmakingPostResultHandler handler = new MatchmakingPostResultHandler() {
        @Override
        public void handleResult(boolean postTorevServer) {

        }

        @Override
        public void handleResult(String result) {

        }

        @Override
        public void handleResultInNextActivity(boolean result) {
            Intent mainIntent = new Intent(getActivity(),MainFragmentsContainerActivity.class);
            mainIntent.putExtra("eventkey", ekey);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FromMatchWizard is the inverse of the host's fromMenu flag.
            mainIntent.putExtra("FromMatchWizard", matchMakingContainerActivity.fromMenu?false:true);
			mainIntent.putExtra("FromMatchMakingContainerActivity", true);
            writeRegistrationData.saveDisplayLoginWizardFlag(getActivity(), false);
            writeRegistrationData.saveDisplayLoginWizardFlagFirstTime(getActivity(), false);
            getActivity().startActivity(mainIntent);
            // CLEAR_TOP plus finish leaves the main activity on top, not this wizard.
            getActivity().finish();
        }
    };

    /**
     * Same centred long toast as the base versions, but exceptions here propagate to the caller.
     */
    public void showMessage(String msg){
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showMessage(Context c, String msg){
        Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Needs onCreateView to have run, since thm colours the buttons. Being cancelable, the dialog
     * also closes with back.
     */
    public void showMatchDialoug(String msg) {
        final Dialog dialog = new Dialog(getActivity(),
                R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try{
            // A failure clearing the window background is printed and does not stop the dialog.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.dialog_box);
        dialog.setCancelable(true);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        okButton.setText("Ok");
        okButton.requestFocus();
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        okButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setText("Cancel");
        cancelButton.setVisibility(View.VISIBLE);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        title.setVisibility(View.VISIBLE);
        title.setText("Alert");
        message.setText(msg);
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Dismissed before the task starts. Each OK press builds a fresh task, because an
                // AsyncTask instance can execute only once. The handler passed in carries the
                // navigation to the main screen.
                dialog.dismiss();
                MatchMakingAsyncTask asyncTask = new MatchMakingAsyncTask(ekey, matchMakingContainerActivity, handler, true);
                asyncTask.execute();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
