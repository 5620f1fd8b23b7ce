/*
 * Shows the user's matchmaking results for the current event as tabbed lists of sessions,
 * exhibitors and attendees. The results come from a JSON file kept under the app's files
 * directory, in a folder per event and member profile. onCreateView and the handler's handleResult
 * both read that file and pass its text to showMatchResult. That method groups the parsed
 * connections by menu name, sorts the group keys and builds one tab and one ViewPager page per
 * group through SectionsPagerAdapter. The three nested page fragments read the outer fragment's
 * theme, event key, resources, menu names and analytics; their rows toggle favourites in local
 * SQLite tables, and session rows also add or remove device calendar events.
 */
package com.valdatix.matchmaking;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatix.fragments.ActivityInfo;
import com.valdatix.fragments.MenuActivity;
import com.valdatix.fragments.MenuClickListener;
import com.valdatix.fragments.MenuTileFragment;
import com.valdatix.meetingcaddiedatabase.EventDataBaseConnect;
import com.valdatix.models.CategorySetting;
import com.valdatix.models.ConnectionModel;
import com.valdatix.models.ConnectionModel.Connections;
import com.valdatix.models.ScaheduleSettings;
import com.valdatix.profileScan.GenerateCsvReport;
import com.valdatix.sacpcmp.ActivityClassSingleton;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.ApplicationResource;
import com.valdatix.sacpcmp.AttendeeOnlineProfile;
import com.valdatix.sacpcmp.AttendeesInfo;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.ExhibitorInfo;
import com.valdatix.sacpcmp.MainFragmentsContainerActivity;
import com.valdatix.sacpcmp.PostScheduleAsyncTask;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.CountlyAnalyticsSingleton;
import utils.MatchMakingAsyncTask;
import utils.MenuNameValueSingleton;
import utils.NetworkCheck;
import utils.SingletonOnlineAttendeeClass;
import utils.Theme;

/**
 * The outer fragment owns the result state (ConnectionMap, KeysNames, menuDisplayNames) that the
 * pager adapter and export both read, and onActivityCreated retains it across configuration
 * changes. Each onCreateView clears these collections and reloads the file, so a recreated view is
 * rebuilt from the file rather than from memory.
 */
public class MatchMakingResultFragments extends BaseFragment {
    View ConnectionView = null;
    String EventKey = null;
    Button butMatchNow, butSetting, butExport;
    Theme thm = null;
    /**
     * Groups connections by their getMenuName value. Each list holds at least one entry, because
     * showMatchResult creates a list only when adding its first connection. The pager page at
     * index i shows ConnectionMap.get(KeysNames.get(i)).
     */
    HashMap<String, ArrayList<ConnectionModel.Connections>> ConnectionMap = new HashMap<>();
    TabLayout tabLayout;
    /**
     * Tab titles, filled in the same sorted order as KeysNames from the first connection of each
     * group. The adapter's getCount uses this list's size, so it must stay index-aligned with
     * KeysNames.
     */
    ArrayList<String> menuDisplayNames = new ArrayList<>();
    /**
     * Sorted group keys; position i in the pager and tab strip maps to KeysNames.get(i).
     * showMatchResult replaces this list with a new one, and export reads its size to decide
     * whether there is anything to export.
     */
    ArrayList<String> KeysNames = new ArrayList<>();
    ApplicationResource AppResource = null;
    MenuNameValueSingleton menuobject = null;
    CountlyAnalyticsSingleton countlyAnalytics = null;
    Fragment fragment;
    /**
     * Folder files/<EventKey>/<member profile key>. Whether it exists decides between the "no
     * matching records" text and the welcome text when there are no results.
     */
    File DirFolderofJson = null;
    String JsonFileName = "MatchMakingJson.json";
    /**
     * Read from the "FromMatchWizard" argument. It decides the fromMenuClick extra and whether the
     * fragment stack is popped when Settings opens the matchmaking activity.
     */
    boolean fromMatchWizard = false;
    String menuName;
    /**
     * Text last read from MatchMakingJson.json; it is empty when the file could not be read.
     */
    String storeMatchFile;
    /**
     * Passed to each MatchMakingAsyncTask started here. Only the String callback does any work;
     * the two boolean callbacks have empty bodies.
     */
    MatchmakingPostResultHandler handler = new MatchmakingPostResultHandler() {
        @Override
        public void handleResult(boolean response) {

        }

        @Override
        public void handleResultInNextActivity(boolean response) {

        }

        @Override
        public void handleResult(String result) {
            // The result string is not used. The file is read again instead, so the screen shows
            // what is on disk; if the folder is still missing, showMatchResult(null) shows the
            // empty state with the welcome text.
            if (DirFolderofJson.exists()) {
                String fileName = DirFolderofJson + "/" + JsonFileName;
                storeMatchFile = readFile(getActivity(), fileName);
                showMatchResult(storeMatchFile);
            } else {
                showMatchResult(null);
            }
        }

    };

    @Override
    public void onDestroyView() {
        // ConnectionView stays in a field after onDestroyView. Detaching it from its parent here
        // frees it from the old container; onCreateView inflates a new view on each call.
        super.onDestroyView();
        if (ConnectionView.getParent() != null)
            ((ViewGroup) ConnectionView.getParent()).removeView(ConnectionView);
    }

    private void onTapOutsideBehaviour(View view) {
        try {
            // EditText is skipped so that touching a text field still gives it focus and the
            // keyboard.
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        hideKeybord();
                        // Returning false leaves the touch unconsumed, so the view's own scrolling
                        // and swiping still get the event. setOnTouchListener replaces any touch
                        // listener the view had before.
                        return false;
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void hideKeybord() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus() is null. The exception that follows is
            // caught and printed, so in that case the call has no effect.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, menuName stays null and the fallback below applies. With arguments
        // but no "MenuName" key, it becomes "MatchMaking".
        if (getArguments() != null) {
            this.fromMatchWizard = getArguments().getBoolean("FromMatchWizard");
            this.menuName = getArguments().getString("MenuName", "MatchMaking");
        }
        // EventKey selects the per-event theme, menu names, files folder and database rows used
        // throughout this class and its page fragments. It must be set before the rest of this
        // method runs.
        EventKey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
        thm = Theme.getInstance(getActivity(), EventKey);
        AppResource = ApplicationResource.getInstance(getActivity());
        fragment = this;
        // The fragment is retained, so these collections may still hold the previous view's data;
        // showMatchResult clears them again before refilling.
        ConnectionMap.clear();
        menuDisplayNames.clear();
        KeysNames.clear();
        menuobject = MenuNameValueSingleton.getMenu_instance(getActivity(), EventKey);
        // The application's menu name is used only when it is neither null nor empty, ignoring
        // case. Otherwise menuName can stay null and the header label is set with null.
        if (menuName == null) {
            if (((ApplicationClass) getActivity().getApplication()).getMenuName() != null && !((ApplicationClass) getActivity().getApplication()).getMenuName().equalsIgnoreCase(""))
                menuName = ((ApplicationClass) getActivity().getApplication()).getMenuName();
        }
        mainFragmentActivity.setHeaderLabel(menuName);
        countlyAnalytics = CountlyAnalyticsSingleton.getInstance(getActivity());
        ConnectionView = inflater.inflate(R.layout.fragment_connections_module, container, false);
        TextView tvMatchDesc = (TextView) ConnectionView.findViewById(R.id.tvMatchDesc);
        // fragment was just set to this, so this branch runs for this class and for any subclass.
        if (fragment instanceof MatchMakingResultFragments) {
            tvMatchDesc.setVisibility(View.VISIBLE);
            String msg = "";
            try {
                if (menuobject != null) {
                    //Schedule
                    String SessionName = null;
                    // With a Schedule menu, the session label comes from schedulesetting.json;
                    // otherwise it comes from the ActivityTypeList menu name. A read or parse
                    // failure leaves setting null and the label null, and the message below turns
                    // that into "Sessions".
                    if (menuobject.isMenuAvailable("Schedule")) {
                        File sfile = new File(getActivity().getFilesDir().toString(), "/" + EventKey + "/schedulesetting.json");
                        ScaheduleSettings setting = null;
                        try {
                            if (sfile.exists()) {
                                try (FileReader reader = new FileReader(sfile)) {
                                    setting = new GsonBuilder().create().fromJson(reader, ScaheduleSettings.class);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JsonIOException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (setting != null) {
                            if (setting.getSetting() != null) {
                                // With DisplayActivity false, the label stays null even though the
                                // Schedule menu exists. When it is true but NetworkCheck.nullCheck
                                // rejects the configured label, "Sessions" is used.
                                if (setting.getSetting().isDisplayActivity()) {
                                    if (NetworkCheck.nullCheck(setting.getSetting().getActivityLabel())) {
                                        SessionName = setting.getSetting().getActivityLabel();
                                    } else {
                                        SessionName = "Sessions";
                                    }
                                }
                            }
                        }
                    } else if (menuobject.isMenuAvailable("ActivityTypeList")) {
                        SessionName = menuobject.getMenuName("ActivityTypeList", "Sessions");
                    }

                    //Attendees
                    String Attendeelabel = null;
                    if (menuobject.isMenuAvailable("EventRegistrantList")) {
                        Attendeelabel = menuobject.getMenuName("EventRegistrantList", "Attendees");
                    }

                    //Exhibitors
                    String Exhibitorlabel = null;
                    if (menuobject.isMenuAvailable("ExhibitorTypeList")) {
                        Exhibitorlabel = menuobject.getMenuName("ExhibitorTypeList", "Exhibitors");
                    }
                    // Each missing label falls back to its default word. For example, labels
                    // "Workshops", null and "Delegates" give "...the Workshops you may wish to
                    // attend, plus Exhibitors and Delegates with whom...".
                    msg = "Records displayed in the lists have been matched with your interests. " +
                            "The ones with the most matches appear on the top of the list. " +
                            "Those are the " + (!TextUtils.isEmpty(SessionName) ? SessionName : "Sessions") + " you may wish to attend, " +
                            "plus " + (!TextUtils.isEmpty(Exhibitorlabel) ? Exhibitorlabel : "Exhibitors") + " and " + (!TextUtils.isEmpty(Attendeelabel) ? Attendeelabel : "Attendees") + " " +
                            "with whom you may consider connecting. " +
                            "You can click on the “Match Now” to get the updated list.";
                    // Stored in the field so that showMatchResult can show it when the results
                    // folder does not exist yet. Labels are trimmed here but not in msg; if
                    // menuobject is null, this keeps its empty initial value.
                    welcomeMgsStr = "Welcome to Matchmaking! Start finding " + (!TextUtils.isEmpty(SessionName) ? SessionName.trim() : "Sessions") + ", " +
                            (!TextUtils.isEmpty(Attendeelabel) ? Attendeelabel.trim() : "Attendees") + " and " +
                            (!TextUtils.isEmpty(Exhibitorlabel) ? Exhibitorlabel.trim() : "Exhibitors") + " of interest to you by \"Settings\" below.";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvMatchDesc.setText(msg);
        } else {
            tvMatchDesc.setVisibility(View.GONE);
        }
        final LinearLayout inner_content = (LinearLayout) ConnectionView.findViewById(R.id.inner_content);
        inner_content.setBackgroundColor(thm.getPageBackColor());
        butMatchNow = (Button) ConnectionView.findViewById(R.id.butMatchNow);
        butMatchNow.setTextColor(thm.getHeaderBackColor());
        butSetting = (Button) ConnectionView.findViewById(R.id.butSetting);
        butSetting.setTextColor(thm.getHeaderBackColor());

        butExport = (Button) ConnectionView.findViewById(R.id.butExport);
        butExport.setTextColor(thm.getHeaderBackColor());
        PagerTabStrip strip = (PagerTabStrip) ConnectionView.findViewById(R.id.pager_title_strip);
        strip.setDrawFullUnderline(false);
        strip.setTabIndicatorColor(thm.getHeaderBackColor());
        strip.setBackgroundColor(Color.WHITE);
        strip.setNonPrimaryAlpha(.5f);
        strip.setTextSpacing(5);
        strip.setTextColor(thm.getHeaderBackColor());
        strip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The PagerTabStrip is styled but hidden; the titles are shown by the TabLayout that
        // showMatchResult fills.
        strip.setVisibility(View.GONE);

        // Builds files/<EventKey>/<member profile key>, the folder that holds the results JSON.
        // The profile key comes from stored registration preferences.
        String path = getActivity().getFilesDir() + "/" + EventKey + "/" + writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);
        DirFolderofJson = new File(path);

        // Must run after ConnectionView is inflated and welcomeMgsStr is set, because
        // showMatchResult looks up views in ConnectionView and may display that text.
        if (!DirFolderofJson.exists()) {
            showMatchResult(null);
        } else {
            String fileName = DirFolderofJson + "/" + JsonFileName;
            storeMatchFile = readFile(getActivity(), fileName);
            showMatchResult(storeMatchFile);
        }
        butMatchNow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Default text, used when menuobject is null or when building the labelled text
                // throws.
                String msg = "We are about to match your settings with Sessions, Exhibitors and other Attendees. This may take a while to complete. Do you want to match now?";
                try {
                    if (menuobject != null) {
                        String SessionName = null;
                        //Schedule
                        if (menuobject.isMenuAvailable("Schedule")) {
                            File sfile = new File(getActivity().getFilesDir().toString(), "/" + EventKey + "/schedulesetting.json");
                            ScaheduleSettings setting = null;
                            try {
                                if (sfile.exists()) {
                                    try (FileReader reader = new FileReader(sfile)) {
                                        setting = new GsonBuilder().create().fromJson(reader, ScaheduleSettings.class);
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (JsonIOException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (setting != null)
                                if (setting.getSetting() != null)
                                    if (setting.getSetting().isDisplayActivity()) {
                                        if (NetworkCheck.nullCheck(setting.getSetting().getActivityLabel())) {
                                            SessionName = setting.getSetting().getActivityLabel();
                                        } else {
                                            SessionName = "Sessions";
                                        }
                                    }
                        } else if (menuobject.isMenuAvailable("ActivityTypeList")) {
                            SessionName = menuobject.getMenuName("ActivityTypeList", "Sessions");
                        }

                        String Attendeelabel = null;
                        if (menuobject.isMenuAvailable("EventRegistrantList")) {
                            Attendeelabel = menuobject.getMenuName("EventRegistrantList", "Attendees");
                        }
                        String Exhibitorlabel = null;
                        if (menuobject.isMenuAvailable("ExhibitorTypeList")) {
                            Exhibitorlabel = menuobject.getMenuName("ExhibitorTypeList", "Exhibitors");
                        }

                        String sep = ", ";
                        if (!TextUtils.isEmpty(SessionName) && !TextUtils.isEmpty(Exhibitorlabel)) {
                            sep = ", ";
                        }
                        String and = "and";
                        if (!TextUtils.isEmpty(SessionName) || !TextUtils.isEmpty(Exhibitorlabel)) {
                            if (!TextUtils.isEmpty(Attendeelabel)) {
                                and = "and";
                            }
                        }
                        // Sessions and exhibitors fall back to their default words, while a
                        // missing attendee label replaces the whole "and other ..." part with
                        // "Attendees". Example: "Workshops", null and "Delegates" give "...with
                        // Workshops, Exhibitors and other Delegates. This may take...".
                        msg = "We are about to match your settings with " +
                                (TextUtils.isEmpty(SessionName) ? "Sessions" : SessionName) + sep +
                                (TextUtils.isEmpty(Exhibitorlabel) ? "Exhibitors" : Exhibitorlabel) + " " +
                                (!TextUtils.isEmpty(Attendeelabel) ? and + " other " + Attendeelabel : "Attendees") + ". This may take a while to complete. Do you want to match now?";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showMatchDialoug(msg);
            }
        });
        butSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings needs a network connection. Offline, a centred long toast shows the two
                // resource strings joined by a line break.
                if (NetworkCheck.checkNetworkConnection(getActivity())) {

                    Intent mmIntent = new Intent(getActivity(), MatchMakingContainerActivity.class);
                    // True when the screen was opened from the menu, false when it came from the
                    // match wizard.
                    mmIntent.putExtra("fromMenuClick", (fromMatchWizard ? false : true));
                    getActivity().startActivity(mmIntent);

                    if (mainFragmentActivity != null) {
                        // The fragment stack is popped only when the screen was not opened from
                        // the wizard, and only after the activity has been started.
                        if (!fromMatchWizard) {
                            mainFragmentActivity.popFragments();
                        }
                    }
                } else {
                    Toast tst = Toast.makeText(getActivity(), AppResource.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppResource.getValue("APP.NoNetworkMessage", "No network avalible"), Toast.LENGTH_LONG);
                    tst.setGravity(Gravity.CENTER, 0, 0);
                    tst.show();
                }
            }
        });

        butExport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // KeysNames is non-empty only when the last showMatchResult call found at
                    // least one connection. GenerateCsvReport writes the CSV from the grouped map
                    // and sorted keys, and the mail intent then points at Matches.csv through the
                    // app's provider authority.
                    if (KeysNames.size() > 0) {
                        GenerateCsvReport gc = new GenerateCsvReport(getActivity());
                        gc.genMatchMakingCSV(ConnectionMap, KeysNames);
                        String AUTHORITY = getActivity().getPackageName();
                        String Subject = "My Matches";
                        startActivity(getSendEmailIntent("", Subject, "", "Matches.csv", AUTHORITY));
                    } else {
                        // From Lollipop on, the Material light alert theme is used. Both buttons
                        // only dismiss the dialog.
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(getActivity());
                        }
                        builder.setMessage("No matches found for export...")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Do Nothing
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();


                    }
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "No app available on this device to share this file.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return ConnectionView;
    }

    /**
     * Builds a share intent with one recipient (an empty string when called from export), a
     * subject, a body and an attached stream.
     */
    public Intent getSendEmailIntent(String email, String subject, String body, String fileName, String AUTHORITY) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        Uri file = Uri.parse("content://" + AUTHORITY + ".provider/" + fileName);
        emailIntent.putExtra(Intent.EXTRA_STREAM, file);

        return emailIntent;
    }

    /**
     * Returns the whole file as text, read by IOUtils with the platform default charset. It
     * returns an empty string when the file is missing or reading fails.
     */
    public String readFile(Context context, String filename) {
        String Json;
        try {
            FileInputStream fin = new FileInputStream(new File(filename));
            Json = IOUtils.toString(fin);
            fin.close();
        } catch (FileNotFoundException e) {
            Json = "";
        } catch (UnsupportedEncodingException e) {
            Json = "";
        } catch (IOException e) {
            Json = "";
        }

        return Json;
    }

    /**
     * Creates the results folder when it is missing, then overwrites MatchMakingJson.json with the
     * text's bytes in the platform default charset. Any write error is printed and swallowed.
     */
    public void writeFile(Context context, String resultFile) {
        try {
            if (!DirFolderofJson.exists()) {
                DirFolderofJson.mkdirs();
            }
        } catch (Exception e) {
        }
        try {
            File file = new File(DirFolderofJson, JsonFileName);
            FileOutputStream outputStream;
            outputStream = new FileOutputStream(file);

            outputStream.write(resultFile.getBytes());

            outputStream.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Runs even when the write failed, since the exception above is caught.
        writeRegistrationData.saveInMatchmakingModuleFirstTime(getActivity(), EventKey);
    }

    /**
     * Information dialog with a single Ok button; the Cancel button is hidden and there is no
     * title.
     */
    public void showDialoug() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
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
        cancelButton.setText("No");
        cancelButton.setVisibility(View.GONE);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        title.setVisibility(View.GONE);
        // Unlike the other messages, the defaults here are lower-case and the labels are not
        // trimmed.
        message.setText("This module displays " + menuobject.getMenuName("ActivityTypeList", "sessions") + ", " + menuobject.getMenuName("ExhibitorTypeList", "exhibitors") + " and " +
                menuobject.getMenuName("EventRegistrantList", "attendees") + " that match your interests. You need to specify your interests so we can make the connections for you.  " +
                "You can go to “my profile” to update your interests.");
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starts a match run for the event. Its string result reaches
                // handler.handleResult, which reloads the results file and redraws the lists.
                new MatchMakingAsyncTask(EventKey, mainFragmentActivity, handler, false).execute();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for Match Now, with an "Alert" title and a visible Cancel button that
     * only dismisses.
     */
    public void showMatchDialoug(String msg) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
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
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same run as in showDialoug; the screen refreshes only when handler receives the
                // string callback.
                new MatchMakingAsyncTask(EventKey, mainFragmentActivity, handler, false).execute();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as ConnectionMap and
        // fromMatchWizard survive. onCreateView still runs for the new view and reloads from the
        // file.
        setRetainInstance(true);
    }

    /**
     * Rebuilds the whole result area from a JSON string: Gson parses it into ConnectionModel, the
     * connections are grouped by menu name, and the tabs and pager are set up. A null result or
     * invalid JSON leads to the empty state. With the folder present, that state explains how to
     * match again; without it, the welcome text is shown.
     */
    public void showMatchResult(String result) {

        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        ConnectionModel ConnModel = null;
        // Cleared first so that repeated calls after Match Now do not add to the old groups or
        // tabs.
        ConnectionMap.clear();
        KeysNames.clear();
        menuDisplayNames.clear();
        try {
            ConnModel = g.fromJson(result, ConnectionModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (ConnModel != null && ConnModel.getConnectionsList() != null) {
            for (Connections Connect : ConnModel.getConnectionsList()) {
                // Adds the connection to its group's list or starts a new list for that menu name.
                // Example: menu names Exhibitor, Activity, Exhibitor give Exhibitor with two items
                // and Activity with one.
                if (ConnectionMap.containsKey(Connect.getMenuName())) {
                    ArrayList<Connections> ConList = ConnectionMap.get(Connect.getMenuName());
                    ConList.add(Connect);
                    ConnectionMap.put(Connect.getMenuName(), ConList);
                } else {
                    ArrayList<Connections> ConList = new ArrayList<>();
                    ConList.add(Connect);
                    ConnectionMap.put(Connect.getMenuName(), ConList);
                }
            }

            if (ConnectionMap.size() > 0) {
                LinearLayout llTabLayoutContainer = (LinearLayout) ConnectionView.findViewById(R.id.llTabLayoutContainer);
                TextView tvMatchDesc = (TextView) ConnectionView.findViewById(R.id.tvMatchDesc);
                TextView tvNoMatchText = (TextView) ConnectionView.findViewById(R.id.tvNoMatchText);
                ViewPager mViewPager = (ViewPager) ConnectionView.findViewById(R.id.pager);

                // With one group, the tab container takes the page background colour instead of
                // its layout colour.
                if (ConnectionMap.size() == 1)
                    llTabLayoutContainer.setBackgroundColor(thm.getPageBackColor());

                tvNoMatchText.setVisibility(View.GONE);
                tvMatchDesc.setVisibility(View.VISIBLE);
                llTabLayoutContainer.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);

                // HashMap order is unspecified, so the keys are sorted to fix the tab order.
                // "Activity", "Attendee" and "Exhibitor" always come out in that order, whatever
                // the JSON order; assigning a new list also means export and the adapter see the
                // new keys.
                KeysNames = new ArrayList<String>(ConnectionMap.keySet());
                Collections.sort(KeysNames);

                // Display names are added in KeysNames order, so tab i, page i and
                // KeysNames.get(i) all describe the same group.
                for (String Key : KeysNames) {
                    if (ConnectionMap.get(Key) != null && ConnectionMap.get(Key).size() > 0) {
                        menuDisplayNames.add(ConnectionMap.get(Key).get(0).getMenuDisplayName());
                    }
                }
            } else {
                // A model with an empty connections list gets the same empty state as a null
                // model. The tab and pager setup below still runs and leaves zero tabs and zero
                // pages.
                LinearLayout llTabLayoutContainer = (LinearLayout) ConnectionView.findViewById(R.id.llTabLayoutContainer);
                TextView tvNoMatchText = (TextView) ConnectionView.findViewById(R.id.tvNoMatchText);
                ViewPager mViewPager = (ViewPager) ConnectionView.findViewById(R.id.pager);

                if (fragment instanceof MatchMakingResultFragments) {
                    tvNoMatchText.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    llTabLayoutContainer.setVisibility(View.GONE);
                    TextView tvMatchDesc = (TextView) ConnectionView.findViewById(R.id.tvMatchDesc);
                    tvMatchDesc.setVisibility(View.GONE);
                    if (DirFolderofJson.exists()) {
                        tvNoMatchText.setText("You have no matching records at the moment. " +
                                "You might not have click on “Match Now” or no one matches your interest.  " +
                                "Please click on “Match Now” at the bottom of the page or adjust your settings to match again.");
                    } else {
                        tvNoMatchText.setText(welcomeMgsStr);
                    }
                } else {
                    tvNoMatchText.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                }
            }
            // Unselected tab text is light grey and selected text is white. Old tabs are removed
            // first because this method runs again after each match.
            tabLayout = (TabLayout) ConnectionView.findViewById(R.id.tabs);
            tabLayout.setTabTextColors(getResources().getColor(R.color.lightGrayTextColorAtMyProfile), getResources().getColor(R.color.WHITE));
            tabLayout.removeAllTabs();
            if (menuDisplayNames.size() > 0) {
                for (int i = 0; i < menuDisplayNames.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab());
                    tabLayout.getTabAt(i).setCustomView(makeTabIndicator(menuDisplayNames.get(i)));
                }
            }
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // The first child of a TabLayout is its tab strip, a LinearLayout. A 2 by 1 silver
            // drawable placed between the tabs draws thin vertical dividers with no padding.
            final View root = tabLayout.getChildAt(0);
            if (root instanceof LinearLayout) {
                ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(getResources().getColor(R.color.SILVER_APP));
                drawable.setSize(2, 1);
                ((LinearLayout) root).setDividerPadding(0);
                ((LinearLayout) root).setDividerDrawable(drawable);
            }

            final ViewPager mViewPager = (ViewPager) ConnectionView.findViewById(R.id.pager);
            // Touching the pager hides the soft keyboard.
            onTapOutsideBehaviour(mViewPager);
            // The adapter reads ConnectionMap, KeysNames and menuDisplayNames when it creates
            // pages, so those must be filled before it is set.
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(fragment);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            // Before any tab is selected, the first tab's text is turned white directly.
            // findViewById on the strip returns the first tabsText inside it, which belongs to tab
            // 0.
            if (tabLayout.getTabCount() > 0) {
                TextView tvSelectedTabText = (TextView) tabLayout.getChildAt(0).findViewById(R.id.tabsText);
                tvSelectedTabText.setTextColor(getActivity().getResources().getColor(R.color.WHITE));
            }
            // Swiping the pager selects the matching tab, and selecting a tab (below) moves the
            // pager, so the two stay in step.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mViewPager.setCurrentItem(tab.getPosition());
                    try {
                        // All tabs are greyed first and then the selected one is whitened, so only
                        // one tab text is white after each selection. Errors while greying are
                        // ignored.
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TextView tvUnSelectedTabText = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tabsText);
                            tvUnSelectedTabText.setTextColor(getActivity().getResources().getColor(R.color.lightGrayTextColorAtMyProfile));
                        }
                    } catch (Exception e) {
                    }
                    if (tabLayout.getTabCount() > 0) {
                        try {
                            TextView tvSelectedTabText = (TextView) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().findViewById(R.id.tabsText);
                            tvSelectedTabText.setTextColor(getActivity().getResources().getColor(R.color.WHITE));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            // Reached when the result is null, is not valid JSON, or has no connections list. The
            // tabs and pager are hidden but left unchanged.
            LinearLayout llTabLayoutContainer = (LinearLayout) ConnectionView.findViewById(R.id.llTabLayoutContainer);
            TextView tvNoMatchText = (TextView) ConnectionView.findViewById(R.id.tvNoMatchText);
            ViewPager mViewPager = (ViewPager) ConnectionView.findViewById(R.id.pager);

            if (fragment instanceof MatchMakingResultFragments) {
                tvNoMatchText.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                llTabLayoutContainer.setVisibility(View.GONE);
                TextView tvMatchDesc = (TextView) ConnectionView.findViewById(R.id.tvMatchDesc);
                tvMatchDesc.setVisibility(View.GONE);
                if (DirFolderofJson.exists()) {
                    tvNoMatchText.setText("You have no matching records at the moment. " +
                            "You might not have click on “Match Now” or no one matches your interest.  " +
                            "Please click on “Match Now” at the bottom of the page or adjust your settings to match again.");
                } else {
                    tvNoMatchText.setText(welcomeMgsStr);
                }
            } else {
                tvNoMatchText.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set in onCreateView. It is empty until then and stays empty when menuobject is null.
     */
    String welcomeMgsStr = "";

    /**
     * Inflates the custom tab view at text size 12 sp. Its tabsText is the view that the tab
     * listener recolours.
     */
    private View makeTabIndicator(String text) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tabs, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setTextSize(12);
        tv.setText(text);
        return view;
    }

    /**
     * Builds each page from the outer fragment's current data, using the activity's support
     * fragment manager rather than a child manager.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(Fragment fm) {
            super(fm.getActivity().getSupportFragmentManager());
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            ArrayList<Connections> ConnectList = new ArrayList<>();
            // Looks the group up by the same index as its tab. Collections.sort orders the shared
            // list in place by the Connections natural ordering, so a later export sees that order
            // too.
            ConnectList = ConnectionMap.get(KeysNames.get(position));
            Collections.sort(ConnectList);
            switch (KeysNames.get(position)) {
                // Builds a mixed list for the session page: each distinct date appears as a String
                // header, followed by its sessions. Dates keep their first-seen order in the
                // sorted list; for sessions dated D1, D2, D1, the list becomes D1, first, third,
                // D2, second.
                case "Activity":
                    Set<String> DateSet = new LinkedHashSet<>();
                    ArrayList<Object> ActConnectDatewiseList = new ArrayList<>();
                    for (Connections con : ConnectList) {
                        DateSet.add(con.getDate());
                    }
                    Iterator<String> itr = DateSet.iterator();
                    while (itr.hasNext()) {
                        String date = itr.next();
                        ActConnectDatewiseList.add(date);
                        for (Connections con : ConnectList) {
                            if (con.getDate().equals(date))
                                ActConnectDatewiseList.add(con);
                        }
                    }
                    fragment = new ActivityConnectionFragment(ActConnectDatewiseList, MatchMakingResultFragments.this);
                    break;
                case "Exhibitor":
                    fragment = new ExhibitorConnectionFragment(ConnectList, MatchMakingResultFragments.this);
                    break;
                case "Attendee":
                    fragment = new AttendeeConnectionFragment(ConnectList, MatchMakingResultFragments.this);
                    break;
            }

            // Any key other than the three handled returns null.
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the tab titles, so each tab has a page.
            return menuDisplayNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuDisplayNames.get(position);
        }
    }

    /**
     * Page listing matched exhibitors. The favourite icon toggles a row in Exbitors_Favorite, and
     * tapping a row opens ExhibitorInfo.
     */
    public static class ExhibitorConnectionFragment extends android.support.v4.app.Fragment {

        ArrayList<Connections> ExhibitorList = null;
        MatchMakingResultFragments instance;

        /** For the framework, which re-creates the page after a restart; the pager builds its pages anew through getItem. */
        public ExhibitorConnectionFragment() {
            this(new ArrayList<Connections>(), null);
        }

        public ExhibitorConnectionFragment(ArrayList<Connections> ExhibitorList, MatchMakingResultFragments instance) {
            this.ExhibitorList = ExhibitorList;
            this.instance = instance;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.layout_connectionlist, container, false);
            ListView ActList = (ListView) rootView.findViewById(R.id.favListView);
            // The adapter gets the list the pager passed in, already sorted by getItem.
            ExhibitorConnectionListAdadpter adp = new ExhibitorConnectionListAdadpter(getActivity(), R.layout.items_conncetionlist, ExhibitorList);
            ActList.setAdapter(adp);
            return rootView;
        }

        public class ExhibitorConnectionListAdadpter extends ArrayAdapter<Connections> {

            Context context;
            ArrayList<Connections> ExhibitorList = null;

            public ExhibitorConnectionListAdadpter(Context context, int rid, ArrayList<Connections> ExhibitorList) {
                super(context, R.layout.items_conncetionlist, ExhibitorList);
                this.context = context;
                this.ExhibitorList = ExhibitorList;

            }

            /**
             * Binds one exhibitor row; the favourite state is looked up in the database on every
             * bind.
             */
            public View getView(final int position, View v, ViewGroup parent) {
                ViewHolder holder;
                View rowView = v;

                // A recycled view is reused only when it carries this adapter's ViewHolder tag.
                if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.item_connection_exhibitor, parent, false);
                    holder = new ViewHolder();
                    holder.txt_exhibitor_name = (TextView) rowView.findViewById(R.id.txt_exhibitor_name);
                    holder.txt_exhibitor_name.setTextColor(instance.thm.getItemHeaderForeColor());
                    holder.exhibitor_Key = (TextView) rowView.findViewById(R.id.exhibitor_Key);
                    holder.img_contact = (ImageView) rowView.findViewById(R.id.img_contact);
                    holder.txt_booth_location = (TextView) rowView.findViewById(R.id.txt_booth_location);
                    holder.matchValue = (TextView) rowView.findViewById(R.id.matchValue);
                    holder.llmatchCount = (LinearLayout) rowView.findViewById(R.id.llmatchCount);
                    rowView.setTag(holder);

                } else {
                    holder = (ViewHolder) rowView.getTag();
                }
                try {
                    // A result of 1 means a favourite row exists for this exhibitor and event. A
                    // failing query falls back to the grey icon.
                    int is_Add_Contact = checkAddedExbToFav(ExhibitorList.get(position).getPrimaryKey());
                    if (is_Add_Contact <= 0) {
                        holder.img_contact.setImageResource(R.drawable.grey_favorite);

                    } else {
                        holder.img_contact.setImageResource(R.drawable.blue_favorited);
                    }
                } catch (Exception e) {
                    holder.img_contact.setImageResource(R.drawable.grey_favorite);
                }
                // Listeners are created on each bind, so they capture the current position and the
                // row view whose icon is changed.
                holder.img_contact.setOnClickListener(new addToContactClickListener(position, rowView));
                // A name that is null, the text "null" or blank hides the name line.
                if (ExhibitorList.get(position).getName() != null && !ExhibitorList.get(position).getName().equals("null") && !ExhibitorList.get(position).getName().trim().equals("")) {
                    holder.txt_exhibitor_name.setVisibility(View.VISIBLE);
                    holder.txt_exhibitor_name.setText(ExhibitorList.get(position).getName().trim());
                } else {
                    holder.txt_exhibitor_name.setVisibility(View.GONE);
                }
                // The key is written into exhibitor_Key so that the row click can read it back
                // from the view.
                holder.exhibitor_Key.setText(ExhibitorList.get(position).getPrimaryKey());

                if (NetworkCheck.nullCheck(ExhibitorList.get(position).getLine2())) {
                    holder.txt_booth_location.setVisibility(View.VISIBLE);
                    holder.txt_booth_location.setText(ExhibitorList.get(position).getLine2());
                } else {
                    holder.txt_booth_location.setVisibility(View.GONE);
                }
                // The match string is "~"-separated. "Food~Travel~Music" is shown underlined as
                // "Food, Travel, Music", and tapping it opens the full list through
                // showMatchString.
                if (NetworkCheck.nullCheck(ExhibitorList.get(position).getMatchString())) {
                    holder.llmatchCount.setVisibility(View.VISIBLE);
                    String[] stringMatchArray = ExhibitorList.get(position).getMatchString().split("~");
                    String text = "";
                    if (stringMatchArray.length > 0) {
                        for (int i = 0; i < stringMatchArray.length; i++) {
                            if (i == 0) {
                                text = stringMatchArray[i];
                            } else {
                                text = text + ", " + stringMatchArray[i];
                            }
                        }
                        holder.matchValue.setText(instance.getSpannableText(text));
                    }
                } else {
                    holder.llmatchCount.setVisibility(View.GONE);
                }
                holder.llmatchCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        instance.showMatchString(ExhibitorList.get(position).getMatchString());
                    }
                });
                rowView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the key from the tapped row's exhibitor_Key text, not from the
                        // list, then pushes ExhibitorInfo with it under "ExhibitorKey".
                        TextView ExhibitorsKeyTexview = (TextView) v.findViewById(R.id.exhibitor_Key);
                        String Exhibitor_Key = ExhibitorsKeyTexview.getText().toString();
                        Fragment fragment = new ExhibitorInfo();
                        Bundle extras = new Bundle();
                        extras.putString("ExhibitorKey", Exhibitor_Key);
                        fragment.setArguments(extras);
                        MainFragmentsContainerActivity.mActivity.pushFragments(fragment, true, true, false);
                    }
                });
                return rowView;
            }

            /**
             * Returns 1 when Exbitors_Favorite has any row for this exhibitor and the current
             * event, otherwise 0. It opens and closes its own database connection on each call.
             */
            public int checkAddedExbToFav(String exhibitorKey) {
                int flag = 0;
                EventDataBaseConnect edbc1 = new EventDataBaseConnect(getActivity());
                SQLiteDatabase db1 = edbc1.open();
                Cursor c_ser = db1.query("Exbitors_Favorite", new String[]{"Exbitors_Key"},
                        "Exbitors_Key = ? and Event_Key = ?", new String[]{exhibitorKey, instance.EventKey}, null, null, null);
                if (c_ser.getCount() > 0) {
                    flag = 1;
                    c_ser.close();
                    edbc1.close();
                    return flag;
                } else {
                    flag = 0;
                    c_ser.close();
                    edbc1.close();
                    return flag;
                }
            }

            /**
             * Toggles the favourite for one exhibitor row.
             */
            class addToContactClickListener implements View.OnClickListener {
                private View view = null;
                int Exhibitorposition;

                public addToContactClickListener(int pos, View rowView) {
                    this.Exhibitorposition = pos;
                    view = rowView;
                }

                @Override
                public void onClick(View v) {
                    // The state is read from the database at click time, not from the icon, so the
                    // toggle follows what is stored.
                    int is_fav = checkAddedExbToFav(ExhibitorList.get(Exhibitorposition).getPrimaryKey());
                    if (is_fav > 0) {
                        addToFavrite(v, true);
                    } else {
                        addToFavrite(v, false);
                    }
                }

                /**
                 * With flagDelete true, the favourite rows are deleted; with false, one row built
                 * from the connection is inserted. The icon changes only when the delete removed a
                 * row or the insert returned a row id above 0.
                 */
                private void addToFavrite(View v, Boolean flagDelete) {

                    EventDataBaseConnect edbc1 = new EventDataBaseConnect(getActivity());
                    SQLiteDatabase db1 = edbc1.open();
                    if (flagDelete) {
                        int del = db1.delete("Exbitors_Favorite", "Exbitors_Key = ? and Event_Key = ?", new String[]{ExhibitorList.get(Exhibitorposition).getPrimaryKey(), instance.EventKey});
                        if (del > 0) {
                            // The resource string may contain {MENU_NAME}, which is replaced with
                            // the favourites menu name; the default text already ends with that
                            // name.
                            String messageshow = instance.AppResource.getValue("APP.FavoriteRemoveSuccessMessage", getResources().getString(R.string.removedfavorite) + " " + instance.menuobject.getMenuName("MyBriefcase", "My Favorites"));
                            instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyBriefcase", "My Favorites")));
                            // view is the row captured at bind time, so the icon changed is the
                            // one in that row.
                            ImageView image = (ImageView) view.findViewById(R.id.img_contact);
                            image.setImageResource(R.drawable.grey_favorite);
                        }
                    } else {
                        // Analytics failures are ignored so that they do not stop the insert.
                        try {
                            instance.countlyAnalytics.sendEventData(instance.menuobject.getMenuName("ExhibitorTypeList", "Exhibitors"), getResources().getString(R.string.action_mark_fav), ExhibitorList.get(Exhibitorposition).getName(), ExhibitorList.get(Exhibitorposition).getPrimaryKey(), null);
                        } catch (Exception e) {

                        }
                        ContentValues cv = new ContentValues();
                        cv.put("Exbitors_Key", ExhibitorList.get(Exhibitorposition).getPrimaryKey());
                        cv.put("Exbitors_Name", ExhibitorList.get(Exhibitorposition).getName());
                        cv.put("Event_Key", instance.EventKey);
                        if (ExhibitorList.get(Exhibitorposition).getImagePath() != null) {
                            cv.put("Exbitors_ImagePath", ExhibitorList.get(Exhibitorposition).getImagePath());
                        }
                        cv.put("Exbitors_Email", ExhibitorList.get(Exhibitorposition).getEmail());
                        cv.put("Exbitors_Description", ExhibitorList.get(Exhibitorposition).getDescription());

                        cv.put("ImageFlag", ExhibitorList.get(Exhibitorposition).isDisplayListImage());
                        cv.put("Default_ImageFlag", ExhibitorList.get(Exhibitorposition).isDisplayListDefaultImage());

                        cv.put("Exbitors_Phone", ExhibitorList.get(Exhibitorposition).getPhone());
                        // Exhibitor_type receives the exhibitor name, and Exbitors_ImagePath is
                        // written only when an image path exists.
                        cv.put("Exhibitor_type", ExhibitorList.get(Exhibitorposition).getName());
                        cv.put("ContactId", 0);
                        cv.put("Booth", ExhibitorList.get(Exhibitorposition).getLine2());
                        long countinsert = db1.insert("Exbitors_Favorite", null, cv);
                        if (countinsert > 0) {
                            String messageshow = instance.AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite) + " " + instance.menuobject.getMenuName("MyBriefcase", "My Favorites"));
                            instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyBriefcase", "My Favorites")));
                            ImageView image = (ImageView) view.findViewById(R.id.img_contact);
                            image.setImageResource(R.drawable.blue_favorited);
                        }
                    }

                    edbc1.close();
                }
            }

            class ViewHolder {

                TextView txt_exhibitor_name, exhibitor_Key, txt_booth_location, matchValue;
                ImageView img_contact;
                LinearLayout llmatchCount;

            }


        }

    }

    /**
     * Page listing matched attendees. The heart icon toggles is_Favorited in Attendees_Contact,
     * and tapping a row opens an attendee profile.
     */
    public static class AttendeeConnectionFragment extends android.support.v4.app.Fragment {

        ArrayList<Connections> AttendeeList = null;
        MatchMakingResultFragments instance;

        /** For the framework, which re-creates the page after a restart; the pager builds its pages anew through getItem. */
        public AttendeeConnectionFragment() {
            this(new ArrayList<Connections>(), null);
        }

        public AttendeeConnectionFragment(ArrayList<Connections> AttendeeList, MatchMakingResultFragments instance) {
            this.AttendeeList = AttendeeList;
            this.instance = instance;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.layout_connectionlist, container, false);
            ListView ActList = (ListView) rootView.findViewById(R.id.favListView);
            AttendeeConnectionListAdadpter adp = new AttendeeConnectionListAdadpter(getActivity(), R.layout.items_conncetionlist, AttendeeList);
            ActList.setAdapter(adp);
            return rootView;
        }

        public class AttendeeConnectionListAdadpter extends ArrayAdapter<Connections> {

            Context context;
            ArrayList<Connections> AttendeesList = null;

            public AttendeeConnectionListAdadpter(Context context, int rid, ArrayList<Connections> AttendeesList) {
                super(context, R.layout.items_conncetionlist, AttendeesList);
                this.context = context;
                this.AttendeesList = AttendeesList;

            }

            /**
             * Binds one attendee row, showing getLine2 as the title and getLine3 as the
             * organisation.
             */
            public View getView(final int position, View v, ViewGroup parent) {
                ViewHolder holder;
                View rowView = v;

                if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_connection_presenter, parent, false);
                    holder = new ViewHolder();
                    holder.txt_Attendee_name = (TextView) rowView.findViewById(R.id.txt_presenter_name);
                    holder.txt_Attendee_name.setTextColor(instance.thm.getItemHeaderForeColor());
                    holder.Attendee_Key = (TextView) rowView.findViewById(R.id.presenter_Key);
                    holder.img_contact = (ImageView) rowView.findViewById(R.id.img_contact);
                    holder.txt_organisation = (TextView) rowView.findViewById(R.id.txt_organisation);
                    holder.txt_title = (TextView) rowView.findViewById(R.id.txt_title);
                    holder.matchValue = (TextView) rowView.findViewById(R.id.matchValue);
                    holder.llmatchCount = (LinearLayout) rowView.findViewById(R.id.llmatchCount);
                    rowView.setTag(holder);

                } else {
                    holder = (ViewHolder) rowView.getTag();
                }
                try {
                    // A result of 1 means the contact row has is_Favorited "true". Missing rows
                    // and failing queries show the grey heart.
                    int is_Add_Contact = checkAddedTofavorite(AttendeesList.get(position).getPrimaryKey());
                    if (is_Add_Contact <= 0) {
                        holder.img_contact.setImageResource(R.drawable.grey_heart);

                    } else {
                        holder.img_contact.setImageResource(R.drawable.blue_heart);
                    }
                } catch (Exception e) {
                    holder.img_contact.setImageResource(R.drawable.grey_heart);
                }
                holder.img_contact.setOnClickListener(new addToContactClickListener(position, rowView));
                if (AttendeesList.get(position).getName() != null && !AttendeesList.get(position).getName().equals("null") && !AttendeesList.get(position).getName().trim().equals("")) {
                    holder.txt_Attendee_name.setVisibility(View.VISIBLE);
                    holder.txt_Attendee_name.setText(AttendeesList.get(position).getName().trim());
                } else {
                    holder.txt_Attendee_name.setVisibility(View.GONE);
                }
                holder.Attendee_Key.setText(AttendeesList.get(position).getPrimaryKey());
                if (NetworkCheck.nullCheck(AttendeesList.get(position).getLine2())) {
                    holder.txt_title.setVisibility(View.VISIBLE);
                    holder.txt_title.setText(AttendeesList.get(position).getLine2());
                } else {
                    holder.txt_title.setVisibility(View.GONE);
                }
                if (NetworkCheck.nullCheck(AttendeesList.get(position).getLine3())) {
                    holder.txt_organisation.setVisibility(View.VISIBLE);
                    holder.txt_organisation.setText(AttendeesList.get(position).getLine3());
                } else {
                    holder.txt_organisation.setVisibility(View.GONE);
                }
                if (NetworkCheck.nullCheck(AttendeesList.get(position).getMatchString())) {
                    holder.llmatchCount.setVisibility(View.VISIBLE);
                    String[] stringMatchArray = AttendeesList.get(position).getMatchString().split("~");
                    String text = "";
                    if (stringMatchArray.length > 0) {
                        for (int i = 0; i < stringMatchArray.length; i++) {
                            if (i == 0) {
                                text = stringMatchArray[i];
                            } else {
                                text = text + ", " + stringMatchArray[i];
                            }
                        }
                        holder.matchValue.setText(instance.getSpannableText(text));
                    }
                } else {
                    holder.llmatchCount.setVisibility(View.GONE);
                }
                holder.llmatchCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        instance.showMatchString(AttendeesList.get(position).getMatchString());
                    }
                });
                rowView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The online profile opens only when both network checks pass; otherwise
                        // the local AttendeesInfo is shown. Either way, the key is passed under
                        // "attendeesKey".
                        TextView AttendeesKey = (TextView) v.findViewById(R.id.presenter_Key);
                        String Attendees_Key = AttendeesKey.getText().toString();
                        Fragment fragment;
                        SingletonOnlineAttendeeClass OnlineAttendeeObject = SingletonOnlineAttendeeClass.get_Objects(getActivity(), instance.EventKey);
                        OnlineAttendeeObject.getAttendee(Attendees_Key);
                        if (NetworkCheck.checkNetworkConnection(getActivity().getApplicationContext())) {
                            if (NetworkCheck.checkNetworkConnectionWithWifi(getActivity().getApplicationContext())) {
                                fragment = new AttendeeOnlineProfile();
                            } else {
                                fragment = new AttendeesInfo();
                            }
                        } else {
                            fragment = new AttendeesInfo();
                        }
                        Bundle extras = new Bundle();
                        extras.putString("attendeesKey", Attendees_Key);
                        fragment.setArguments(extras);
                        MainFragmentsContainerActivity.mActivity.pushFragments(fragment, true, true, false);

                    }
                });
                return rowView;
            }

            /**
             * Reads is_Favorited as text. Boolean.parseBoolean gives true only for "true"
             * (ignoring case), so any other value, or a missing row, returns 0.
             */
            public int checkAddedTofavorite(String AttendeeKey) {
                boolean isFavorited = false;
                EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
                SQLiteDatabase db1 = edbc.open();
                Cursor curr = db1.query("Attendees_Contact", new String[]{"is_Favorited"},
                        "Attendee_Key = ? and Event_Key = ?", new String[]{AttendeeKey, instance.EventKey}, null, null, null);
                curr.moveToFirst();
                if (curr.getCount() > 0) {
                    isFavorited = Boolean.parseBoolean(curr.getString(0));
                }
                curr.close();

                if (isFavorited) {
                    db1.close();
                    edbc.close();
                    return 1;
                } else {
                    db1.close();
                    edbc.close();
                    return 0;
                }


            }

            /**
             * Toggles the favourite flag of one attendee row.
             */
            class addToContactClickListener implements View.OnClickListener {
                private View view = null;
                int position;
                boolean isFav;

                public addToContactClickListener(int pos, View rowView) {
                    this.position = pos;
                    view = rowView;
                }

                @Override
                public void onClick(View v) {

                    EventDataBaseConnect edbc = new EventDataBaseConnect(getActivity());
                    SQLiteDatabase db1 = edbc.open();
                    boolean isFavorited = false;
                    Cursor curr = db1.query("Attendees_Contact", new String[]{"is_Favorited"}, "Attendee_Key = ? and Event_Key = ?",
                            new String[]{AttendeesList.get(position).getPrimaryKey(), instance.EventKey}, null, null, null);
                    curr.moveToFirst();
                    // When no contact row exists, one is inserted with is_Favorited "false", so
                    // the update in addToFavrite has a row to change. The call that follows then
                    // sets it to "true".
                    if (curr.getCount() > 0) {
                        isFavorited = Boolean.parseBoolean(curr.getString(0));
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("Attendee_Key", AttendeesList.get(position).getPrimaryKey());
                        cv.put("Attendee_Name", AttendeesList.get(position).getName());
                        cv.put("Attendee_Employer", AttendeesList.get(position).getLine3());
                        cv.put("Attendee_Title", AttendeesList.get(position).getLine2());
                        cv.put("Event_Key", instance.EventKey);
                        cv.put("Attendee_Email", AttendeesList.get(position).getEmail());
                        cv.put("Attendee_Phone", AttendeesList.get(position).getPhone());
                        cv.put("ContactId", 0);
                        cv.put("ImagePath", AttendeesList.get(position).getImagePath());
                        cv.put("ImageFlag", AttendeesList.get(position).isDisplayListImage());
                        cv.put("Default_ImageFlag", AttendeesList.get(position).isDisplayListDefaultImage());
                        cv.put("is_Favorited", "false");
                        db1.insert("Attendees_Contact", null, cv);
                    }

                    if (isFavorited) {
                        addToFavrite(v, true);

                    } else {
                        addToFavrite(v, false);

                    }

                    curr.close();
                    db1.close();
                    edbc.close();
                }

                /**
                 * Flips is_Favorited with an update instead of deleting the row, so the contact
                 * details stay in Attendees_Contact. The icon changes only when a row was updated.
                 */
                private void addToFavrite(View v, Boolean flagDelete) {
                    EventDataBaseConnect edbc1 = new EventDataBaseConnect(getActivity());
                    SQLiteDatabase db1 = edbc1.open();
                    ContentValues cv = new ContentValues();
                    if (flagDelete) {
                        cv.put("is_Favorited", "false");
                        long countinsert = db1.update("Attendees_Contact", cv, "Attendee_Key = ? and Event_Key = ?", new String[]{AttendeesList.get(position).getPrimaryKey(), instance.EventKey});
                        if (countinsert > 0) {
                            String messageshow = instance.AppResource.getValue("APP.FavoriteRemoveSuccessMessage", getResources().getString(R.string.removedfavorite) + " " + instance.menuobject.getMenuName("MyBriefcase", "My Favorites"));
                            instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyBriefcase", "My Favorites")));
                            ImageView image = (ImageView) view.findViewById(R.id.img_contact);
                            image.setImageResource(R.drawable.grey_heart);
                        }
                    } else {
                        cv.put("is_Favorited", "true");
                        long countinsert = db1.update("Attendees_Contact", cv, "Attendee_Key = ? and Event_Key = ?", new String[]{AttendeesList.get(position).getPrimaryKey(), instance.EventKey});
                        if (countinsert > 0) {
                            String messageshow = instance.AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite) + " " + instance.menuobject.getMenuName("MyBriefcase", "My Favorites"));
                            instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyBriefcase", "My Favorites")));
                            ImageView image = (ImageView) view.findViewById(R.id.img_contact);
                            image.setImageResource(R.drawable.blue_heart);
                        }
                    }
                    edbc1.close();
                }
            }

            class ViewHolder {

                TextView txt_Attendee_name, Attendee_Key, txt_organisation, txt_title, matchValue;
                ImageView img_contact;
                LinearLayout llmatchCount;

            }


        }

    }

    /**
     * Page listing matched sessions grouped under date headers. The calendar icon adds a session
     * to the in-app schedule and the device calendar, or removes it.
     */
    public static class ActivityConnectionFragment extends android.support.v4.app.Fragment {

        ArrayList<Object> ActivityList = null;
        MatchMakingResultFragments instance;

        /** For the framework, which re-creates the page after a restart; the pager builds its pages anew through getItem. */
        public ActivityConnectionFragment() {
            this(new ArrayList<Object>(), null);
        }

        public ActivityConnectionFragment(ArrayList<Object> ActivityList, MatchMakingResultFragments instance) {
            this.ActivityList = ActivityList;
            this.instance = instance;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.layout_connectionlist, container, false);
            ListView ActList = (ListView) rootView.findViewById(R.id.favListView);
            ActivityConnectionListAdadpter adp = new ActivityConnectionListAdadpter(getActivity(), R.layout.items_conncetionlist, ActivityList);
            ActList.setAdapter(adp);
            return rootView;
        }

        public class ActivityConnectionListAdadpter extends ArrayAdapter<Object> {

            Context context;
            ArrayList<Object> ActivityList = null;

            public ActivityConnectionListAdadpter(Context context, int rid, ArrayList<Object> ActivityList) {
                super(context, R.layout.items_conncetionlist, ActivityList);
                this.context = context;
                this.ActivityList = ActivityList;

            }

            /**
             * Each item is either a String date header or a Connections session; both share one
             * row layout, with parts shown or hidden.
             */
            public View getView(final int position, View v, ViewGroup parent) {
                ViewHolder holder;
                if (v == null || !(v.getTag() instanceof ViewHolder)) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = inflater.inflate(R.layout.items_conncetionlist, parent, false);
                    holder = new ViewHolder();
                    holder.ActivtySchduleName = (TextView) v.findViewById(R.id.my_schdule_activity_name);
                    holder.ActivtySchduleName.setTextColor(instance.thm.getItemHeaderForeColor());
                    holder.ActivityDate = (TextView) v.findViewById(R.id.activity_date);
                    holder.ActivityDate.setTextColor(instance.thm.getPageForeColor());

                    holder.ActivtiyTime = (TextView) v.findViewById(R.id.activity_Time);
                    holder.Activtykey = (TextView) v.findViewById(R.id.Activity_Key);
                    holder.activity_date_sep = (TextView) v.findViewById(R.id.activity_date_sep);
                    holder.image = (ImageView) v.findViewById(R.id.myschdule_image);
                    holder.Activity_Presenter = (TextView) v.findViewById(R.id.myschdule_activity_presenter);
                    holder.rel_items = (RelativeLayout) v.findViewById(R.id.rel_items);

                    holder.matchValue = (TextView) v.findViewById(R.id.matchValue);
                    holder.llmatchCount = (LinearLayout) v.findViewById(R.id.llmatchCount);

                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }
                if (ActivityList.get(position) instanceof String) {
                    //Date
                    if (ActivityList.get(position) != null) {
                        try {
                            holder.ActivityDate.setVisibility(View.VISIBLE);
                            // Header text in "yyyy-MM-dd" is shown as the full month name, a
                            // two-digit day and a four-digit year. On a parse failure the row's
                            // views are not changed.
                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                            Date d = sd.parse(ActivityList.get(position).toString());
                            SimpleDateFormat sd1 = new SimpleDateFormat("MMMM dd, yyyy");
                            holder.ActivityDate.setText(sd1.format(d));
                            holder.activity_date_sep.setVisibility(View.GONE);
                            holder.rel_items.setVisibility(View.GONE);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                } else if (ActivityList.get(position) instanceof Connections) {
                    //Session
                    holder.ActivityDate.setVisibility(View.GONE);
                    // Session rows hide the header parts and show rel_items, because a recycled
                    // header view may be reused for a session.
                    holder.activity_date_sep.setVisibility(View.GONE);
                    holder.rel_items.setVisibility(View.VISIBLE);
                    Connections con = (Connections) ActivityList.get(position);
                    try {
                        // A result of 1 means the session is scheduled; see
                        // checkActivityAddToSchuduleNew.
                        int is_activity_insch = checkActivityAddToSchuduleNew(con.getPrimaryKey());
                        if (is_activity_insch <= 0) {
                            holder.image.setImageResource(R.drawable.grey_calendar);

                        } else {
                            holder.image.setImageResource(R.drawable.blue_calendar_added);
                        }
                    } catch (Exception e) {
                        holder.image.setImageResource(R.drawable.grey_calendar);
                    }
                    holder.image.setOnClickListener(new addToCalenderActivityClickListener(con, v));
                    if (con.getName() != null && !con.getName().equals("null") && !con.getName().trim().equals("")) {
                        holder.ActivtySchduleName.setVisibility(View.VISIBLE);
                        holder.ActivtySchduleName.setText(con.getName().trim());
                    } else {
                        holder.ActivtySchduleName.setVisibility(View.GONE);
                    }
                    // The time reads "start - end", or just the start when there is no end. For
                    // example, "9:00 AM" and "10:00 AM" are shown after the date and two spaces as
                    // "D  9:00 AM - 10:00 AM". If the date is empty, the time line stays visible
                    // but its text is not set.
                    String ActTime = "";
                    if (TextUtils.isEmpty(con.getStartTime())) {
                        ActTime = "";
                    } else {
                        ActTime = con.getStartTime();
                    }
                    ActTime += TextUtils.isEmpty(con.getEndTime()) ? "" : " - " + con.getEndTime();
                    String sesDate = "";
                    if (con.getDate() != null || TextUtils.isEmpty(con.getDate())) {
                        sesDate = con.getDate();
                    }

                    if (ActTime != null && !ActTime.equals("null") && !ActTime.trim().equals("")) {
                        holder.ActivtiyTime.setVisibility(View.VISIBLE);
                        if (sesDate != null && !sesDate.equals("null") && !sesDate.trim().equals("")) {
                            holder.ActivtiyTime.setText(sesDate + "" + "  " + ActTime);
                        }
                    } else {
                        holder.ActivtiyTime.setVisibility(View.GONE);
                    }

                    holder.Activtykey.setText(con.getPrimaryKey());
                    if (NetworkCheck.nullCheck(con.getLine2())) {
                        holder.Activity_Presenter.setVisibility(View.VISIBLE);
                        holder.Activity_Presenter.setText(con.getLine2());
                    } else {
                        holder.Activity_Presenter.setVisibility(View.GONE);
                    }
                    if (NetworkCheck.nullCheck(con.getMatchString())) {
                        holder.llmatchCount.setVisibility(View.VISIBLE);
                        String[] stringMatchArray = con.getMatchString().split("~");
                        String text = "";
                        if (stringMatchArray.length > 0) {
                            for (int i = 0; i < stringMatchArray.length; i++) {
                                if (i == 0) {
                                    text = stringMatchArray[i];
                                } else {
                                    text = text + ", " + stringMatchArray[i];
                                }
                            }
                            holder.matchValue.setText(instance.getSpannableText(text));
                        }
                    } else {
                        holder.llmatchCount.setVisibility(View.GONE);
                    }
                    holder.llmatchCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            instance.showMatchString(con.getMatchString());
                        }
                    });

                }

                // Header rows never set Activity_Key, so a newly inflated header has an empty key
                // and a tap on it does nothing.
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextView ActivityKeyTexview = (TextView) v.findViewById(R.id.Activity_Key);
                        String Activity_Id = ActivityKeyTexview.getText().toString();
                        if (!TextUtils.isEmpty(Activity_Id)) {
                            Fragment fragment = new ActivityInfo();
                            Bundle extras = new Bundle();
                            extras.putString("ActivityKey", Activity_Id);
                            fragment.setArguments(extras);
                            MainFragmentsContainerActivity.mActivity.pushFragments(fragment, true, true, false);
                        }
                    }
                });
                return v;
            }

            /**
             * Starts the add-or-remove flow for one session.
             */
            class addToCalenderActivityClickListener implements View.OnClickListener {
                private View view = null;
                Connections con;

                public addToCalenderActivityClickListener(Connections con, View rowView) {
                    this.con = con;
                    view = rowView;
                }

                @Override
                public void onClick(View v) {
                    // The session and row are stored on the fragment because the permission result
                    // arrives later, through onRequestPermissionsResult, with no arguments.
                    // addToCalendar, addToFavrite and ReminderAfterAccept all read these two
                    // fields.
                    Actcon = con;
                    Actview = this.view;
                    // From Android M on, both calendar permissions must be granted at runtime.
                    // Request code 1 matches the case handled in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                            addToCalendar();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
                        }
                    } else {
                        addToCalendar();
                    }
                }
            }

            class ViewHolder {

                TextView ActivtySchduleName, Activtykey, ActivityDate, activity_date_sep, ActivtiyTime, Activity_Presenter, matchValue;
                ImageView image;
                RelativeLayout rel_items;
                LinearLayout llmatchCount;

            }


        }


        /**
         * Results follow the request order: index 0 is READ_CALENDAR and index 1 is
         * WRITE_CALENDAR. Both must be granted to continue with Actcon; a denial changes nothing.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 1: {
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            addToCalendar();
                        } else {
                            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }
                }
                break;
            }
        }

        /**
         * Reminder length in minutes, chosen in the dialog. 0 means no alarm flag and no reminder
         * row.
         */
        int MinutesReminder = 0;
        private View Actview = null;
        Connections Actcon;

        /**
         * Removes the session when it is currently scheduled; otherwise asks for a reminder and
         * then adds it.
         */
        public void addToCalendar() {
            int is_activity_insch = checkActivityAddToSchuduleNew(Actcon.getPrimaryKey());
            if (is_activity_insch > 0) {
                addToFavrite(Actview, true);
            } else {
                addToFavrite(Actview, false);
            }
        }

        /**
         * Returns 1 only when a row exists for the session and event, its Favorited_Type is "AF"
         * or "PF", and Activity_Is_Deleted_ is "0". For example, type "AF" with deleted "1" gives
         * 0. Each path closes the cursor and database before returning.
         */
        private int checkActivityAddToSchuduleNew(String ActivityKey) {
            int flag = 0;
            EventDataBaseConnect edbc1 = new EventDataBaseConnect(getActivity());
            SQLiteDatabase db1 = edbc1.open();
            Cursor c_ser = db1.query("Activity_Favorite", new String[]{"Activity_Key", "Favorited_Type", "Activity_Is_Deleted_"},
                    "Activity_Key = ? and Event_Key = ?", new String[]{ActivityKey, instance.EventKey}, null, null, null);
            c_ser.moveToFirst();
            if (c_ser.getCount() > 0) {
                String Type = c_ser.getString(1);
                if (Type.equals(null) || Type.equals("AF") || Type.equals("PF")) {
                    if (c_ser.getString(2).equalsIgnoreCase("0")) {
                        flag = 1;
                        c_ser.close();
                        db1.close();
                        edbc1.close();
                        return flag;
                    } else {
                        flag = 0;
                        c_ser.close();
                        db1.close();
                        edbc1.close();
                        return flag;
                    }
                } else {
                    flag = 0;
                    c_ser.close();
                    db1.close();
                    edbc1.close();
                    return flag;
                }
            } else {
                flag = 0;
                c_ser.close();
                db1.close();
                edbc1.close();
                return flag;
            }


        }

        /**
         * Adds the selected session: sends the analytics event, creates the device calendar event
         * with an optional reminder, writes the Activity_Favorite row and syncs it. Exceptions are
         * caught and end the method silently.
         */
        public void ReminderAfterAccept(View v) {
            try {
                // The analytics date is the session date converted from "yyyy-MM-dd" to
                // "MM/dd/yyyy".
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                Date fd = sd.parse(Actcon.getDate());
                SimpleDateFormat sd1 = new SimpleDateFormat("MM/dd/yyyy");
                String Countly_EAC_Date = sd1.format(fd);
                instance.countlyAnalytics.sendEventData(instance.menuobject.getMenuName("ActivityTypeList", "Sessions"), getResources().getString(R.string.action_mark_fav), Actcon.getName(), Actcon.getPrimaryKey(), Countly_EAC_Date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SQLiteDatabase db1 = null;
            Cursor c_ser;
            String Event_Id1 = null;
            try {
                // The text is parsed and read back in the device time zone, so the year-to-minute
                // fields equal the stored values. Setting them on a UTC calendar gives that
                // wall-clock time as UTC; for example, a start of 14:30:00 becomes 14:30 UTC
                // whatever the device zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dd = df.parse(Actcon.getStartDateTimeUTC());
                Calendar cal = Calendar.getInstance();
                cal.setTime(dd);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                Calendar beginTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                beginTime.set(year, month, day, hour, min);
                long startMillis = beginTime.getTimeInMillis();
                Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                Date ed = df.parse(Actcon.getEndDateTimeUTC());
                Calendar Endcal = Calendar.getInstance();
                Endcal.setTime(ed);
                int Eyear = Endcal.get(Calendar.YEAR);
                int Emonth = Endcal.get(Calendar.MONTH);
                int Eday = Endcal.get(Calendar.DAY_OF_MONTH);
                int Ehour = Endcal.get(Calendar.HOUR_OF_DAY);
                int Emin = Endcal.get(Calendar.MINUTE);
                endTime.set(Eyear, Emonth, Eday, Ehour, Emin);
                long endMillis = endTime.getTimeInMillis();
                EventDataBaseConnect edbc1 = new EventDataBaseConnect(getActivity());
                db1 = edbc1.open();
                c_ser = db1.query("Activity_Favorite", new String[]{
                                "Activity_EventId"},
                        "Activity_Key = ? and Event_Key = ? and Activity_Is_Deleted_ = ?", new String[]{Actcon.getPrimaryKey(), instance.EventKey, "0"}, null, null, null);
                c_ser.moveToFirst();
                // A stored Activity_EventId means the session is already linked to a device
                // calendar event. A removed row (its device event deleted on removal) is not read,
                // so adding it again creates a new event and replaces the row below.
                if (c_ser.getCount() > 0) {
                    Event_Id1 = c_ser.getString(0);
                }
                // With a stored id, the device event is deleted, and if that removed a row, the id
                // is reset to "0". In both outcomes the add is synced when the user is registered
                // and on Wi-Fi, and the added message and blue icon are shown. No new event or
                // reminder is created on this path.
                if (Event_Id1 != null) {
                    int rows;
                    if (Build.VERSION.SDK_INT < 14) {
                        Uri DeleteEventsUri = Uri.parse(returnCalenderEventUri());
                        Uri eventUri = ContentUris.withAppendedId(DeleteEventsUri, Long.parseLong(c_ser.getString(0)));
                        rows = getActivity().getContentResolver().delete(eventUri, null, null);
                    } else {
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(c_ser.getString(0)));
                        rows = getActivity().getContentResolver().delete(deleteUri, null, null);
                    }
                    if (rows > 0) {
                        ContentValues cv1 = new ContentValues();
                        cv1.put("Activity_EventId", "0");
                        long countinsert = db1.update("Activity_Favorite", cv1, "Activity_Key = ? and Event_Key = ?", new String[]{Actcon.getPrimaryKey(), instance.EventKey});
                        if (countinsert > 0) {
                            if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) {
                                syncSchedule(false);
                            }
                            String messageshow = instance.AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite) + " " + instance.menuobject.getMenuName("MyCalender", "My Schedule"));
                            instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyCalender", "My Schedule")));
                            ImageView image = (ImageView) Actview.findViewById(R.id.myschdule_image);
                            image.setImageResource(R.drawable.blue_calendar_added);
                        }
                    } else {
                        if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) {
                            syncSchedule(false);
                        }
                        String messageshow = instance.AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite) + " " + instance.menuobject.getMenuName("MyCalender", "My Schedule"));
                        instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyCalender", "My Schedule")));
                        ImageView image = (ImageView) Actview.findViewById(R.id.myschdule_image);
                        image.setImageResource(R.drawable.blue_calendar_added);
                    }
                    c_ser.close();
                    edbc1.close();
                } else {
                    // SDK 8 to 13 use the legacy column names on the URI from
                    // returnCalenderEventUri. An SDK of 7 or lower matches neither branch, so
                    // Event_Id1 stays null and nothing is written. The event goes to calendar id
                    // 1.
                    if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
                        ContentValues event = new ContentValues();
                        event.put("calendar_id", 1);
                        event.put("title", Actcon.getName());
                        event.put("description", Actcon.getName());
                        event.put("eventLocation", Actcon.getLine3());
                        event.put("dtstart", startMillis);
                        event.put("dtend", endMillis);
                        event.put("allDay", 1);
                        event.put("eventStatus", 1);
                        event.put("visibility", 1);// 0 for default, 1 for
                        // public, 2 for private
                        // and 3 for confidential
                        if (MinutesReminder != 0) {
                            event.put("hasAlarm", 1); // 0 for false, 1 for true
                        }
                        event.put("eventTimezone", TimeZone.getTimeZone("UTC").getID());
                        Uri eventsUri = Uri.parse(returnCalenderEventUri());
                        Uri insertUri = getActivity().getContentResolver().insert(eventsUri, event);
                        Event_Id1 = insertUri.getLastPathSegment();
                    } else if (Build.VERSION.SDK_INT >= 14) {
                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        ContentResolver cr = getActivity().getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.DTSTART, startMillis);
                        values.put(CalendarContract.Events.DTEND, endMillis);
                        values.put(CalendarContract.Events.TITLE, Actcon.getName());
                        values.put(CalendarContract.Events.DESCRIPTION, Actcon.getName() + " " + Actcon.getLine3() + " " + Actcon.getName());
                        values.put(CalendarContract.Events.CALENDAR_ID, 1);
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
                        if (MinutesReminder != 0) {
                            values.put(CalendarContract.Events.HAS_ALARM, 1);
                        }
                        Uri uryy = CalendarContract.Events.CONTENT_URI;
                        try {
                            Uri insertedUri = cr.insert(uryy, values);
                            Event_Id1 = insertedUri.getLastPathSegment();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a created device event leads to the reminder row and the local record;
                    // when MinutesReminder is 0, the reminder insert is skipped.
                    if (Event_Id1 != null) {
                        try {
                            if (MinutesReminder != 0) {
                                Uri remindersUri = null;
                                if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
                                    remindersUri = Uri.parse(returnCalenderEventUri() + "reminders");
                                } else if (Build.VERSION.SDK_INT >= 14) {
                                    remindersUri = CalendarContract.Reminders.CONTENT_URI;
                                }
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Reminders.EVENT_ID, Event_Id1);
                                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                values.put(CalendarContract.Reminders.MINUTES, MinutesReminder);
                                getActivity().getContentResolver().insert(remindersUri, values);
                            }
                            ContentValues cv = new ContentValues();
                            cv.put("Activity_Key", Actcon.getPrimaryKey());
                            cv.put("Activity_Name", Actcon.getName());
                            ActivityClassSingleton ActModel = ActivityClassSingleton.getAct_instance(getActivity(), instance.EventKey);
                            if (ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_Date() != null) {
                                cv.put("Activity_Date", ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_Date());
                            }
                            if (Actcon.getLine3() != null) {
                                cv.put("Location", Actcon.getLine3());
                            }
                            if (Actcon.getStartTime() != null) {
                                cv.put("Activity_Stime", Actcon.getStartTime());
                            }
                            if (Actcon.getEndTime() != null) {
                                cv.put("Activity_Etime", Actcon.getEndTime());
                            }

                            // Storing the event id with deleted "0" and type "AF" makes
                            // checkActivityAddToSchuduleNew return 1 next time, so the next tap
                            // removes the session.
                            cv.put("Activity_EventId", Event_Id1);
                            cv.put("Event_Key", instance.EventKey);
                            cv.put("Activity_imagepath", Actcon.getImagePath());
                            cv.put("ImageFlag", Actcon.isDisplayListImage());
                            cv.put("Default_ImageFlag", Actcon.isDisplayListDefaultImage());

                            cv.put("Activity_Sync_Flag", "0");
                            cv.put("Activity_Is_Deleted_", "0");
                            try {
                                cv.put("Favorited_Type", "AF");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (Actcon.getLine2() != null) {
                                cv.put("A_PresenterName", Actcon.getLine2());
                            } else {
                                cv.put("A_PresenterName", "");
                            }

                            // Deleting first keeps a single row per session and event, replacing
                            // any row that was marked removed.
                            try {
                                db1.delete("Activity_Favorite", "Activity_Key = ? and Event_Key = ?", new String[]{Actcon.getPrimaryKey(), instance.EventKey});
                            } catch (Exception e) {

                            }
                            long countinsert = db1.insert("Activity_Favorite", null, cv);
                            if (countinsert > 0) {
                                if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) {
                                    syncSchedule(false);
                                }
                                String messageshow = instance.AppResource.getValue("APP.FavoriteAddSuccessMessage", getResources().getString(R.string.addedfavorite) + " " + instance.menuobject.getMenuName("MyCalender", "My Schedule"));
                                instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyCalender", "My Schedule")));
                                ImageView image = (ImageView) Actview.findViewById(R.id.myschdule_image);
                                image.setImageResource(R.drawable.blue_calendar_added);
                            }
                        } catch (Exception e) {
                        }
                    }
                    c_ser.close();
                    edbc1.close();
                }
            } catch (Exception e) {

            }
        }

        public String returnCalenderEventUri() {
            String UriEvent = null;
            if (Build.VERSION.SDK_INT <= 7) {
                UriEvent = "content://calendar/events";
            } else if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 14) {
                UriEvent = "content://com.android.calendar/events";
            }
            return UriEvent;
        }

        /**
         * With flagDelete true, deletes the linked device event and flips Activity_Is_Deleted_.
         * With false, shows the reminder dialog that leads to ReminderAfterAccept.
         */
        private void addToFavrite(View v, Boolean flagDelete) {
            EventDataBaseConnect edbc1 = new EventDataBaseConnect(getActivity());
            SQLiteDatabase db1 = edbc1.open();
            if (flagDelete) {
                // The stored event id is parsed as a long to build the device event URI.
                Cursor cursor = db1.query("Activity_Favorite", new String[]{"Activity_EventId"},
                        "Activity_Key = ? and Event_Key = ?", new String[]{Actcon.getPrimaryKey(), instance.EventKey}, null, null, null);
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    if (Build.VERSION.SDK_INT < 14) {
                        Uri DeleteEventsUri = Uri.parse(returnCalenderEventUri());
                        Uri eventUri = ContentUris.withAppendedId(DeleteEventsUri, Long.parseLong(cursor.getString(0)));
                        if (!cursor.getString(0).equals("0")) {
                            getActivity().getContentResolver().delete(eventUri, null, null);
                        }
                    } else {
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(cursor.getString(0)));
                        getActivity().getContentResolver().delete(deleteUri, null, null);
                    }
                }
                // If no row is found or the query fails, the value stays false, and the update
                // below then targets a row that does not exist.
                boolean isDeletedCurrentVal = false;
                try {
                    Cursor c_ser = db1.query("Activity_Favorite", new String[]{"Activity_Is_Deleted_"}, "Activity_Key = ? and Event_Key = ?",
                            new String[]{Actcon.getPrimaryKey(), instance.EventKey}, null, null, null);
                    c_ser.moveToFirst();
                    if (c_ser.getCount() > 0) {
                        if (c_ser.getString(0).equalsIgnoreCase("0")) {
                            isDeletedCurrentVal = false;
                        } else {
                            isDeletedCurrentVal = true;
                        }
                    }
                    c_ser.close();
                } catch (Exception e) {
                }
                long del = 0;
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("Activity_Key", Actcon.getPrimaryKey());
                    cv.put("Event_Key", instance.EventKey);
                    // Flips the deleted flag and marks the row for sync with Activity_Sync_Flag
                    // "1".
                    if (!isDeletedCurrentVal) {
                        cv.put("Activity_Is_Deleted_", "1");
                    } else {
                        cv.put("Activity_Is_Deleted_", "0");
                    }
                    cv.put("Activity_Sync_Flag", "1");
                    del = db1.update("Activity_Favorite", cv, "Event_Key = ? AND Activity_Key = ? ", new String[]{instance.EventKey, Actcon.getPrimaryKey()});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // del counts the updated rows; with none, no message appears and the icon is
                // unchanged. A row that was live becomes removed and its removal is synced. A row
                // that was already removed is restored, and the reminder dialog follows.
                if (del > 0) {
                    if (!isDeletedCurrentVal) {
                        if (writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && NetworkCheck.checkNetworkConnectionWithWifi(getActivity())) {
                            syncSchedule(true);
                        }
                        String messageshow = instance.AppResource.getValue("APP.FavoriteRemoveSuccessMessage", getResources().getString(R.string.removedfavorite) + " " + instance.menuobject.getMenuName("MyCalender", "My Schedule"));
                        instance.showMessage(getActivity(), messageshow.replace("{MENU_NAME}", instance.menuobject.getMenuName("MyCalender", "My Schedule")));
                        ImageView image = (ImageView) Actview.findViewById(R.id.myschdule_image);
                        image.setImageResource(R.drawable.grey_calendar);
                    } else {
                        // The choice index sets MinutesReminder: 0 gives 10, 1 gives 30, 2 gives
                        // 60, 3 gives 120, and 4 gives 0 (no reminder). Every choice then runs
                        // ReminderAfterAccept.
                        final CharSequence[] items = {"10 Minutes", "30 minutes", "1 hour", "2 hours", "No Reminder"};
                        AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        View titleView = inflater.inflate(R.layout.custom_title, null);
                        TextView tvTitle = (TextView) titleView.findViewById(R.id.txtCustomTitle);
                        tvTitle.setText("This has been added to my schedule in the app and device calendar.  Do you also want to get a reminder?");
                        build.setCustomTitle(titleView);
                        build.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int item) {
                                switch (item) {
                                    case 0:
                                        MinutesReminder = 10;
                                        ReminderAfterAccept(v);
                                        break;
                                    case 1:
                                        MinutesReminder = 30;
                                        ReminderAfterAccept(v);
                                        break;
                                    case 2:
                                        MinutesReminder = 60;
                                        ReminderAfterAccept(v);
                                        break;
                                    case 3:
                                        MinutesReminder = 120;
                                        ReminderAfterAccept(v);
                                        break;
                                    case 4:
                                        MinutesReminder = 0;
                                        ReminderAfterAccept(v);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
                        AlertDialog dialog = build.create();
                        dialog.show();
                    }
                }
                cursor.close();
            } else {
                // Same reminder choice as above, used for a session that is not yet scheduled.
                final CharSequence[] items = {"10 Minutes", "30 minutes", "1 hour", "2 hours", "No Reminder"};
                AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                View titleView = inflater.inflate(R.layout.custom_title, null);
                TextView tvTitle = (TextView) titleView.findViewById(R.id.txtCustomTitle);
                tvTitle.setText("This has been added to my schedule in the app and device calendar.  Do you also want to get a reminder?");
                build.setCustomTitle(titleView);
                build.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int item) {
                        switch (item) {
                            case 0:
                                MinutesReminder = 10;
                                ReminderAfterAccept(v);
                                break;
                            case 1:
                                MinutesReminder = 30;
                                ReminderAfterAccept(v);
                                break;
                            case 2:
                                MinutesReminder = 60;
                                ReminderAfterAccept(v);
                                break;
                            case 3:
                                MinutesReminder = 120;
                                ReminderAfterAccept(v);
                                break;
                            case 4:
                                MinutesReminder = 0;
                                ReminderAfterAccept(v);
                                break;
                            default:
                                break;
                        }

                    }
                });
                AlertDialog dialog = build.create();
                dialog.show();
            }
            edbc1.close();
        }

        /**
         * Builds the body for the schedule sync: the event key, the profile key and a one-item
         * Schedules array describing Actcon from the cached activity model. A JSONException stops
         * the filling and returns what was built so far.
         */
        public String prepareJsonSchedule(boolean isDeleted) {
            JSONObject jObjMain = new JSONObject();
            JSONArray jArray = new JSONArray();
            ActivityClassSingleton ActModel = ActivityClassSingleton.getAct_instance(getActivity(), instance.EventKey);
            try {
                jObjMain.put("EventKey", instance.EventKey);
                jObjMain.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
                JSONObject jObj = new JSONObject();
                jObj.put("LocalKey", Actcon.getPrimaryKey());
                String strDate;
                // The first argument to getDateStringInStringFormat is "-" when the stored date
                // contains a hyphen and "+" otherwise; the format is "yyyy-MM-dd".
                if (ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_Date().contains("-")) {
                    strDate = NetworkCheck.getDateStringInStringFormat("-", ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_Date(), "yyyy-MM-dd");
                } else {
                    strDate = NetworkCheck.getDateStringInStringFormat("+", ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_Date(), "yyyy-MM-dd");
                }
                jObj.put("ScheduleDate", strDate);
                jObj.put("ScheduleEndTime", ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_EndTime());
                try {
                    // The first room name is used as the location; a missing room list writes an
                    // empty string.
                    jObj.put("ScheduleLocationDescription", ActModel.getActivityModel(Actcon.getPrimaryKey()).getRoomList().get(0).getName());
                } catch (Exception e) {
                    jObj.put("ScheduleLocationDescription", "");
                    e.printStackTrace();
                }
                jObj.put("ScheduleName", ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_ActivityName());
                jObj.put("ScheduleStartTime", ActModel.getActivityModel(Actcon.getPrimaryKey()).getEAC_StartTime());
                jObj.put("ScheduleType", getActivity().getResources().getString(R.string.Session_Schedule));
                jObj.put("DeleteFlag", isDeleted);
                jArray.put(jObj);
                jObjMain.put("Schedules", jArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jObjMain.toString();
        }

        /**
         * Posts one schedule change to ApplicationClass.syncUrl, where isDeleted true reports a
         * removal. Any failure to build or start the task is ignored.
         */
        public void syncSchedule(boolean isDeleted) {
            PostScheduleAsyncTask putMydb;
            try {
                putMydb = new PostScheduleAsyncTask(getActivity(), prepareJsonSchedule(isDeleted), false);
                putMydb.execute(ApplicationClass.syncUrl);
            } catch (Exception e) {

            }
        }
    }

    /**
     * After detaching, the support Fragment's private mChildFragmentManager is cleared by
     * reflection, so the next attach starts without the old child manager. If the field is not
     * found or not accessible, a RuntimeException is thrown.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Underlines the full text of the match line in each row.
     */
    public SpannableString getSpannableText(String text) {
        SpannableString mySpannableString = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        mySpannableString.setSpan(underlineSpan, 0, mySpannableString.length(), 0);
        return mySpannableString;
    }

    /**
     * Full-screen list with one row per "~"-separated match item; for example, "Food~Travel" gives
     * two rows. The close icon dismisses it.
     */
    public void showMatchString(String matchString) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.match_string_show_layout);
        dialog.setCancelable(true);
        ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.cancelDialog);
        ListView lvMatchString = (ListView) dialog.findViewById(R.id.lvMatchString);
        String[] matchStringArray = matchString.split("~");
        MyAdapter adapter = new MyAdapter(getActivity(), R.layout.match_string_list_item, matchStringArray);
        lvMatchString.setAdapter(adapter);
        cancelDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Plain adapter over the split match items. getView inflates a new row each time and does not
     * reuse convertView.
     */
    public class MyAdapter extends ArrayAdapter {

        String[] objects;

        public MyAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            int count = objects.length;
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.match_string_list_item, null);
            TextView textView = (TextView) v.findViewById(R.id.textView);
            textView.setText(objects[position]);
            return v;
        }
    }

    /**
     * Alert for an empty category choice. It shows NoCategorySelectedAlertMessage from the given
     * CategorySetting JSON, or a default message when Result is null; Yes only dismisses.
     */
    public void showDialoug(String Result) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.dialog_box);
        dialog.setCancelable(true);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        okButton.setText("Yes");
        okButton.requestFocus();

        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        okButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setText("No");
        cancelButton.setVisibility(View.GONE);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        title.setVisibility(View.VISIBLE);
        title.setText("Alert");
        // When Result is non-null but holds no message, the layout's own text is kept. Invalid
        // JSON makes fromJson throw JsonSyntaxException.
        if (Result != null) {
            Gson g = new GsonBuilder().create();
            CategorySetting setting = g.fromJson(Result, CategorySetting.class);
            if (setting != null)
                if (setting.getCategorySettings() != null)
                    if (setting.getCategorySettings().getNoCategorySelectedAlertMessage() != null) {
                        message.setText(setting.getCategorySettings().getNoCategorySelectedAlertMessage().trim());
                    }
        } else {
            message.setText("You have not selected any Category, please select atleast one.");
        }
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Cancel goes back to the menu. On phones it pops the top of mStacks and pushes the tile
        // or list menu fragment; on tablets it repeats the current menu click.
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (!ApplicationClass.isTablet) {
                        Fragment fragment = null;
                        if (MainFragmentsContainerActivity.mActivity.isTile()) {
                            fragment = new MenuTileFragment();
                        } else {
                            fragment = new MenuActivity();
                        }
                        MainFragmentsContainerActivity.mActivity.mStacks.pop();
                        MainFragmentsContainerActivity.mActivity.pushFragments(fragment, true, true, false);

                    } else {
                        MenuClickListener mobje = new MenuClickListener(getActivity(), MainFragmentsContainerActivity.mActivity.getMenuList(), EventKey);
                        mobje.handleMenuClicked(((ApplicationClass) getActivity().getApplicationContext()).getMenuType(), ((ApplicationClass) getActivity().getApplicationContext()).getMenuposition(), null);
                    }

                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
