/*
 * Builds the list of quizzes for the current event and opens the one the user taps. Each time the
 * view is created, a background task reads the event's cached "Quizes" JSON and pairs each
 * top-level mapping with its matching surveys. It marks each row as attempted from saved
 * preferences or, when online, from a server result query. A successful query also saves the
 * attempt date and merges the returned answers into a per-event quizdata.json file. When the task
 * ends, the rows are bound to a RecyclerView whose click handler pushes a QuizFragment carrying
 * the quiz as JSON.
 */
package com.valdatix.quiz;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valdatix.models.QuizListModel;
import com.valdatix.models.QuizModel;
import com.valdatix.models.QuizResultsModel;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.NetworkCheck;
import utils.Theme;

public class QuizListFragment extends BaseFragment {

    /**
     * Read in onCreateView; the background task uses it for file paths, preference lookups and the
     * result URL.
     */
    String EventKey = null;
    Theme thm = null;
    /**
     * Filled by doInBackground and handed to the adapter in onPostExecute, which runs after the
     * background work ends; the same instance is reused across view recreations.
     */
    ArrayList<QuizListModel> quizlist = new ArrayList<>();
    View view = null;
    /**
     * Created again on every onCreateView, shown in onPreExecute and dismissed in onPostExecute or
     * onDestroyView, whichever comes first.
     */
    ProgressDialog pd = null;

    public static QuizListFragment newInstance() {
        QuizListFragment fragment = new QuizListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainFragmentActivity.setHeaderLabel(getArguments().getString("MenuName"));
        view = inflater.inflate(R.layout.fragment_quiz_list, container, false);
        EventKey = ApplicationClass.getInstance().getCurrentEventKey();
        thm = Theme.getInstance(getActivity(), EventKey);
        // The field outlives the view, so without clearing, a recreated view would show every row
        // twice.
        quizlist.clear();
        pd = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
        // Runs on every view creation, so returning to this screen reloads the file and repeats
        // the server checks.
        new getDataTask().execute();
        return view;
    }

    /**
     * Non-static inner task so it can reach the fragment's fields and getActivity(); it loads in
     * doInBackground and binds rows in onPostExecute.
     */
    class getDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any exception from showing the dialog is only printed, and loading continues without
            // it.
            try {
                pd.setMessage("Please wait...");
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismissed before the activity check, so the spinner goes away even when the rows are
            // not bound.
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // The user may have left the list while it loaded; the fragment then has no activity
            // to bind the rows with.
            if (getActivity() == null)
                return;

            RecyclerView recycler_quiz_list = view.findViewById(R.id.recycler_quiz_list);
            recycler_quiz_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter gets the same list instance plus the fragment's click handler.
            recycler_quiz_list.setAdapter(new QuizListAdapter(getActivity(), quizlist, onQuizItemClickedHandler));


        }

        @Override
        protected Void doInBackground(Void... voides) {
            try {
                // A null result means there is no cached quiz file, which leaves the list empty.
                StringBuilder QuizesData = NetworkCheck.getStringFromJsonFile(getActivity(), EventKey, "Quizes");
                if (QuizesData != null) {
                    QuizModel model = new GsonBuilder().create().fromJson(QuizesData.toString(), QuizModel.class);
                    if (model != null) {

                        // Read once and used only to build the result URL; the other calls re-read
                        // the profile key each time.
                        String UserProfileKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);


                        ArrayList<QuizModel.SurveysList> surveylist = model.getSurverlist();
                        // Both the mapping list and the survey list must be non-empty, otherwise
                        // no rows are produced.
                        if (model.getMappinglist() != null && model.getMappinglist().size() > 0 && surveylist != null && surveylist.size() > 0) {
                            for (QuizModel.MappingList maplist : model.getMappinglist()) {

                                // Only mappings whose element key equals their parent key become
                                // rows. A null element key would throw here and end the whole load
                                // through the outer catch.
                                if (maplist.getSMA_MappingElementKEY().equals(maplist.getSMA_ParentKEY())) {
                                    // Each qualifying mapping adds one row per survey whose key
                                    // matches it case-insensitively, so a survey matched by two
                                    // top-level mappings appears twice.
                                    for (QuizModel.SurveysList SL : surveylist
                                            ) {
                                        if (maplist.getSMA_ClientSurveyKEY().equalsIgnoreCase(SL.getCSU_ClientSurveyKEY())) {

                                            // Local path: when the user is registered and an
                                            // attempt is saved for this event, profile and survey,
                                            // the row is marked attempted with its saved date, and
                                            // no network call is made.
                                            if ((writeRegistrationData.checkPreferencesClientRegister(getActivity(), ApplicationClass.ClientKey) && writeRegistrationData.isQuizAttemptForEvent(getActivity(), EventKey, writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey), SL.getCSU_ClientSurveyKEY()))) {
                                                quizlist.add(new QuizListModel(maplist.getSMA_SurveyMappingKEY(), SL.getCSU_ClientSurveyKEY(), SL, true, writeRegistrationData.getQuizAttemptDate(getActivity(), EventKey, writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey), SL.getCSU_ClientSurveyKEY())));
                                            } else {


                                                // Offline rows are marked not attempted with a null
                                                // date, whatever the server holds.
                                                if (NetworkCheck.checkNetworkConnection(getActivity())) {
                                                    // The event key is appended directly to
                                                    // ApplicationClass.QuizResult, followed by the
                                                    // profile key and mapping key as query parameters.
                                                    String url = ApplicationClass.QuizResult + ApplicationClass.getInstance().getCurrentEventKey() + "&UserProfileKey=" + UserProfileKey + "&SurveyMappingKey=" + maplist.getSMA_SurveyMappingKEY();
                                                    // Java evaluates arguments left to right, so
                                                    // checkIsAttempted runs first and any date it just
                                                    // saved is read back by getQuizAttemptDate.
                                                    quizlist.add(new QuizListModel(maplist.getSMA_SurveyMappingKEY(), SL.getCSU_ClientSurveyKEY(), SL, checkIsAttempted(url, maplist, SL), writeRegistrationData.getQuizAttemptDate(getActivity(), EventKey, writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey), SL.getCSU_ClientSurveyKEY())));
                                                } else {
                                                    quizlist.add(new QuizListModel(maplist.getSMA_SurveyMappingKEY(), SL.getCSU_ClientSurveyKEY(), SL, false, null));
                                                }

                                            }
                                        }
                                    }
                                }


                            }
                        }


                    }

                }
            } catch (Exception e) {
                // Rows added before the failure are kept and still shown.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Blocking GET on the task thread. It returns true only when the body parses and its
         * result reports success; in that case it also saves the attempt and stores the returned
         * answers. Connection errors and other statuses yield false.
         */
        boolean checkIsAttempted(String urls, QuizModel.MappingList maplist, QuizModel.SurveysList SL) {
            URL url;
            String jsonRespString = null;
            HttpURLConnection conn = null;
            boolean IsAttempted = false;
            try {
                url = new URL(urls);

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-length", "0");
                conn.setUseCaches(false);
                conn.setAllowUserInteraction(false);
                conn.setConnectTimeout(500000);
                conn.setReadTimeout(500000);
                conn.connect();
                int status = conn.getResponseCode();
                BufferedReader br;
                StringBuilder sb;

                sb = new StringBuilder();
                // Only 200 and 201 bodies are read; any other status leaves sb empty, so the
                // method returns false.
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while (true) {
                            String line = br.readLine();
                            if (line == null) break;
                            sb.append(line);
                        }

                        break;
                }

                // If an exception is thrown before this point, jsonRespString stays null and the
                // method returns false.
                jsonRespString = sb.toString();


            } catch (Exception e) {
                if (conn != null)
                    conn.disconnect();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            if (!TextUtils.isEmpty(jsonRespString)) {
                if (!TextUtils.isEmpty(jsonRespString)) {

                    // A malformed body throws here outside any local catch, which ends the whole
                    // load in doInBackground.
                    QuizResultsModel quizResultsModel = new GsonBuilder().create().fromJson(jsonRespString, QuizResultsModel.class);

                    if (quizResultsModel != null && quizResultsModel.getResult() != null && quizResultsModel.getResult().isSuccess()) {

                        IsAttempted = true;


                        String CSU_ClientSurveyKEY = SL.getCSU_ClientSurveyKEY();
                        String UserProfileKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);


                        // Saving the server's date lets later loads take the local branch without
                        // a network call.
                        writeRegistrationData.saveQuizAttemptForEvent(getActivity(),
                                EventKey,
                                UserProfileKey,
                                CSU_ClientSurveyKEY,
                                quizResultsModel.getQuizDate());


                        try {
                            // Path is filesDir/EventKey/quizdata.json. If the event directory is
                            // missing, the file cannot be created and the answers are not written,
                            // but the method still returns true.
                            File file = new File(getActivity().getFilesDir().getAbsolutePath()
                                    + "/"
                                    + EventKey + "/quizdata.json");
                            if (!file.exists())
                                file.createNewFile();


                            JSONObject jobj = new JSONObject();
                            JSONArray jrray = new JSONArray();

                            // Existing contents are read first so answers stored for other surveys
                            // survive the rewrite.
                            StringBuilder sb = NetworkCheck.getStringFromJsonFile(getActivity(), EventKey, "quizdata");

                            if (sb != null && sb.toString().length() > 0) {
                                jobj = new JSONObject(sb.toString());
                            }

                            // Keeps only the first answer per question key. For example, results
                            // Q1→A, Q1→B, Q2→C store Q1→A and Q2→C.
                            ArrayList<String> keylist = new ArrayList<>();

                            for (QuizResultsModel.QuizResultsClass QR : quizResultsModel.getQuizResultList()) {

                                if (!keylist.contains(QR.getSurveyElementKey())) {

                                    JSONObject data = new JSONObject();

                                    data.put("QuestionKey", QR.getSurveyElementKey());
                                    data.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
                                    data.put("AnswerKey", QR.getAnswerKey());


                                    // Putting at index length() appends to the end.
                                    jrray.put(jrray.length(), data);

                                    keylist.add(QR.getSurveyElementKey());
                                }
                            }

                            // Replaces any array stored earlier under this survey key.
                            jobj.put(CSU_ClientSurveyKEY, jrray);


                            // Opened with append false, so the file is overwritten with the merged
                            // object.
                            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                            fileOutputStream.write(jobj.toString().getBytes());
                            Log.i("Saved Data==============", jobj.toString());

                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return IsAttempted;
        }


    }


    /**
     * Packs the row's mapping key, survey key, the quiz item serialized by Gson, and the attempted
     * flag into the new fragment's arguments.
     */
    public void goToQuizFragment(QuizListModel quizModel, boolean isAttempted) {
        Fragment fragment = QuizFragment.newInstance();
        Bundle bnd = new Bundle();
        bnd.putString("SMA_SurveyMappingKEY", quizModel.getSMA_SurveyMappingKEY());
        bnd.putString("CSU_ClientSurveyKEY", quizModel.getSMA_ClientSurveyKEY());
        String quizData = new GsonBuilder().create().toJson(quizModel.getQuizItem());
        bnd.putString("QuizData", quizData);
        bnd.putBoolean("isAttempted", isAttempted);
        fragment.setArguments(bnd);
        mainFragmentActivity.pushFragments(fragment, true, true, false);
    }

    /**
     * Passes the row's own attempted flag, as set during loading.
     */
    QuizListAdapter.OnQuizItemClickedHandler onQuizItemClickedHandler = new QuizListAdapter.OnQuizItemClickedHandler() {
        @Override
        public void onItemClicked(QuizListModel item, int position) {
            goToQuizFragment(item, item.isAttempted());
        }
    };

    @Override
    public void showMessage(final String quizname) {

        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dialog.setContentView(R.layout.dialog_box);
        dialog.setCancelable(true);
        Button okButton = dialog.findViewById(R.id.dialog_ok);
        okButton.setText("OK");
        okButton.requestFocus();
        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
        okButton.setTextColor(thm.getHeaderBackColor());
        // The layout's cancel button is hidden, leaving a single OK button that only dismisses.
        cancelButton.setVisibility(View.GONE);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        title.setVisibility(View.VISIBLE);
        title.setText("Alert");
        message.setText("You have already attempted the " + quizname + " for this event.");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isShowing guards both this call and the one in onPostExecute, so whichever runs second
        // does nothing.
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
