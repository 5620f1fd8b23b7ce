/*
 * Downloads the attendees the current user may rate for the current event and shows them in a list
 * with a rating bar and a comment link per row. Changed entries collect in updatedList, and Save
 * posts them as one JSON body after a Yes/No confirmation. onCreateView starts
 * DownloadListAsyncTask, which calls readJSONFeed off the main thread and then parses the reply
 * with Gson into evaluationModel and installs EvaluationAdapter. Comments edited on the
 * AddAttendeeComments screen come back through the static showNoteDialog, which reaches this
 * fragment through the static instance field. UpdateRatingTask sends the body built by the Save
 * handler.
 */
package com.valdatix.evaluation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valdatix.evaluation.EvaluationAttendeeModel.Eval_AttendeesModelClass;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.NetworkCheck;
import utils.Theme;

public class EvaluationAttendeeList extends BaseFragment {

    /**
     * Built in onCreateView and used by the download task to parse the reply, so it is null until
     * the view has been created once.
     */
    Gson g = null;
    GsonBuilder build = null;
    /**
     * url is the GET address for the list, built once in onCreateView; requestString holds the
     * body from the last Save press and is read only when Yes is clicked in the submit dialog.
     */
    String EventKey, url, device_id = "", requestString = "";

    LinearLayout llListLayout, llBtnLayout;
    ListView lvEvaluation;
    EvaluationAdapter adapter;
    View evaluationView = null;
    Theme thm = null;
    String strMessage = "";
    /**
     * Items the user changed, each held at most once by the adapter's remove-then-add; Save
     * refuses to send when this list is empty.
     */
    public ArrayList<Eval_AttendeesModelClass> updatedList = new ArrayList<Eval_AttendeesModelClass>();

    /**
     * Set by the download task; its ratings list is the same list object the adapter holds, so
     * showNoteDialog's edits to it show up in the rows.
     */
    EvaluationAttendeeModel evaluationModel = null;
    /**
     * Set in onCreateView so the static showNoteDialog can reach the most recently created
     * fragment; it stays null until the first view is built.
     */
    public static EvaluationAttendeeList instance;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept, so a fragment returning from the back stack reuses it and
        // does not download again or rewire the buttons.
        if (evaluationView == null) {
            evaluationView = inflater.inflate(R.layout.evaluation_list, container, false);

            EventKey = ((ApplicationClass) getActivity().getApplication()).getCurrentEventKey();
            instance = this;
            // The event key is appended directly to the base rating URL, followed by the member
            // profile key read from preferences for the client.
            url = ApplicationClass.getRatingUrl + EventKey + "&UserProfileKey=" + writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey);
            // The Android ID is sent as DeviceID in every rating object on submit.
            device_id = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // The fragment needs arguments holding "Name"; if getArguments() returned null this
            // line would throw.
            String pageTitle = getArguments().getString("Name");
            mainFragmentActivity.setHeaderLabel(pageTitle);

            // The theme must be set here, before any row or dialog is built, because they all take
            // their colours from it.
            thm = Theme.getInstance(getActivity(), EventKey);

            build = new GsonBuilder();
            g = build.create();

            // The download runs asynchronously while the buttons below are wired, so a Save
            // pressed before the list arrives finds updatedList empty and shows the issue dialog.
            new DownloadListAsyncTask(getActivity()).execute();

            Button btnSave = (Button) evaluationView.findViewById(R.id.btnSave);
            Button btnCancel = (Button) evaluationView.findViewById(R.id.btnCancel);

            llListLayout = (LinearLayout) evaluationView.findViewById(R.id.llListLayout);
            llBtnLayout = (LinearLayout) evaluationView.findViewById(R.id.llBtnLayout);
            llListLayout.setVisibility(View.VISIBLE);
            llBtnLayout.setVisibility(View.VISIBLE);
            btnSave.setBackgroundColor(thm.getHeaderBackColor());
            btnCancel.setBackgroundColor(thm.getHeaderBackColor());

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (updatedList.size() > 0) {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("EventKey", EventKey);

                            JSONArray ratingArray = new JSONArray();
                            // Each changed item becomes one object whose EntityKey is the rated
                            // attendee and whose UserProfileKey is the current user; two items
                            // rated 3 and 5 give
                            // {"EventKey":…,"Ratings":[{…,"Rating":3},{…,"Rating":5}]}.
                            for (int i = 0; i < updatedList.size(); i++) {
                                JSONObject arrayEle = new JSONObject();
                                arrayEle.put("EntityKey", updatedList.get(i).getEventUserProfileKey());
                                arrayEle.put("UserProfileKey", writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(getActivity(), ApplicationClass.ClientKey));
                                arrayEle.put("DeviceID", device_id);
                                arrayEle.put("Comment", updatedList.get(i).getComment());
                                arrayEle.put("Rating", updatedList.get(i).getRating());
                                ratingArray.put(arrayEle);
                            }

                            resultObj.put("Ratings", ratingArray);
                            // Stored in a field because the Yes handler of the submit dialog sends
                            // it later; pressing Save again overwrites it.
                            requestString = resultObj.toString();
                            showSubmitDialog("You are about to submit your evaluations, continue?");
                        } else {
                            showIssueDialog("No updated record found.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel pops the fragment without posting anything, so unsent changes are
                    // lost.
                    mainFragmentActivity.popFragments();
                }
            });
        }
        return evaluationView;
    }

    /**
     * Binds the downloaded items to rows and writes rating changes straight back into those same
     * item objects and into the fragment's updatedList.
     */
    public class EvaluationAdapter extends ArrayAdapter<Eval_AttendeesModelClass> {

        /**
         * One holder field shared by every getView call; the listeners below capture position
         * rather than the holder, so they stay tied to their own row.
         */
        EvalViewHolder holder;
        ArrayList<Eval_AttendeesModelClass> objects;
        String strRatingValue;

        public EvaluationAdapter(Context c, int res, ArrayList<Eval_AttendeesModelClass> obj) {
            super(c, res, obj);
            objects = obj;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {

            // Rows are recycled: a new layout and holder are made only when no old view is passed
            // in, otherwise the tagged holder is reused and all listeners are set again for the
            // new position.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.evaluationlist_item, parent, false);

                holder = new EvalViewHolder();
                holder.txtName = (TextView) v.findViewById(R.id.txtName_eval);
                holder.txtName.setTextColor(thm.getItemHeaderForeColor());

                holder.txtEmployer = (TextView) v.findViewById(R.id.txtmpEmployer_eval);
                holder.txtTitle = (TextView) v.findViewById(R.id.txtTitle_eval);

                holder.ratingBar = (RatingBar) v.findViewById(R.id.ratBar_eval);

                holder.txtComment = (TextView) v.findViewById(R.id.txtComment);
                v.setTag(holder);
            } else {
                holder = (EvalViewHolder) v.getTag();
            }

            // The joined first and last name is hidden when NetworkCheck.nullCheck rejects it and
            // shown otherwise; title and employer below follow the same rule.
            if (!NetworkCheck.nullCheck(objects.get(position).getFirstName() + " " + objects.get(position).getLastName())) {
                holder.txtName.setVisibility(View.GONE);
            } else {
                holder.txtName.setText(objects.get(position).getFirstName() + " " + objects.get(position).getLastName());
                holder.txtName.setVisibility(View.VISIBLE);
            }

            // The link reads "Comment" when nullCheck rejects the existing comment and "Edit
            // Comment" when it accepts it.
            if (!NetworkCheck.nullCheck(objects.get(position).getComment())) {
                holder.txtComment.setText("Comment");
            } else {
                holder.txtComment.setText("Edit Comment");
            }

            if (!NetworkCheck.nullCheck(objects.get(position).getTitle())) {
                holder.txtTitle.setVisibility(View.GONE);
            } else {
                holder.txtTitle.setVisibility(View.VISIBLE);
                holder.txtTitle.setText(objects.get(position).getTitle());
            }


            if (!NetworkCheck.nullCheck(objects.get(position).getEmployer())) {
                holder.txtEmployer.setVisibility(View.GONE);
            } else {
                holder.txtEmployer.setVisibility(View.VISIBLE);
                holder.txtEmployer.setText(objects.get(position).getEmployer());
            }


            // A rating already above zero is copied into previousRating and marks the item
            // updated, so tapping that same value later clears it; a stored 4 gives previous 4,
            // and picking 4 again sets 0.
            if (objects.get(position).getRating() > 0) {
                objects.get(position).setPreviousRating(objects.get(position).getRating());
                objects.get(position).setUpdate(true);
            }

            // The old change listener is still attached at this point, but its fromUser check
            // ignores this programmatic call, so rebinding never adds to updatedList.
            holder.ratingBar.setRating(objects.get(position).getRating());

            // The item is serialized with Gson into the "RateObj" argument of a new
            // AddAttendeeComments screen; the edited copy returns through showNoteDialog.
            holder.txtComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new AddAttendeeComments();
                    String rateObj = new GsonBuilder().create().toJson(objects.get(position));
                    Bundle bd = new Bundle();
                    bd.putString("RateObj", rateObj);
                    fragment.setArguments(bd);
                    mainFragmentActivity.pushFragments(fragment, true, true, false);
                }
            });

            // Touching the bar at its current rating clears it
            holder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the RatingBar still handle the touch, so the change
                    // listener below fires after any reset done here.
                    if (objects.get(position).isUpdate() && objects.get(position).getPreviousRating() == ((RatingBar) v).getRating()) {
                        objects.get(position).setUpdate(false);
                        ((RatingBar) v).setRating(0);
                    }
                    return false;
                }
            });

            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // setRating calls made inside this listener report fromUser as false, so they
                    // do not re-enter this branch.
                    if (fromUser) {
                        strRatingValue = String.valueOf(rating);

                        // Picking the same value as previousRating clears rating, previous rating
                        // and the update flag; any other value is stored truncated to int, so
                        // previous 3 and a pick of 4 store 4, while a half star of 3.5 would store
                        // 3.
                        if (objects.get(position).getPreviousRating() == rating) {
                            ratingBar.setRating(0);
                            objects.get(position).setUpdate(false);
                            objects.get(position).setPreviousRating(0);
                            objects.get(position).setRating(0);
                        } else {
                            ratingBar.setRating(rating);
                            objects.get(position).setUpdate(true);
                            objects.get(position).setPreviousRating((int) rating);
                            objects.get(position).setRating((int) rating);
                        }


                        // Removing before adding keeps one entry per item and moves it to the end;
                        // contains and remove depend on the model's equals. A cleared item stays
                        // in the list and is sent with Rating 0.
                        if (updatedList.contains(objects.get(position))) {
                            updatedList.remove(objects.get(position));
                        }
                        updatedList.add(objects.get(position));
                    }
                }
            });

            return v;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class EvalViewHolder {
            TextView txtName, txtTitle, txtEmployer, txtComment;
            RatingBar ratingBar;
            String EventUserProfileKey;
        }
    }

    public class DownloadListAsyncTask extends AsyncTask<String, Void, String> {

        ProgressDialog pb = null;
        Context c = null;

        public DownloadListAsyncTask(Context c) {
            this.c = c;
            // The progress dialog is built in the constructor, so the task must be created on the
            // UI thread with an Activity context.
            pb = new ProgressDialog(c, ProgressDialog.THEME_HOLO_LIGHT);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot use the screen until the download finishes.
            pb.setCancelable(false);
            pb.setTitle("Please wait...");
            pb.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            // The urls parameter is ignored; the fragment's url field built in onCreateView is
            // used.
            String result = readJSONFeed(url);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pb != null) {
                // The progress dialog is closed before parsing so that any alert shown below is
                // not hidden behind it.
                pb.cancel();
            }
            try {
                evaluationModel = g.fromJson(result, EvaluationAttendeeModel.class);
                // A failed download gives "", which Gson reads as null.
                if (evaluationModel == null) {
                    showIssueDialog("There seems to be some issue, please try again.");
                    return;
                }

                // A user outside the leadership group gets a dialog whose OK pops this fragment; a
                // leader with zero ratings gets no list and no message.
                if (evaluationModel.isUserInLeadershipGroup()) {
                    if (evaluationModel.getRatings().size() > 0) {
                        lvEvaluation = (ListView) evaluationView.findViewById(R.id.lvEvaluation);
                        // The adapter is given the model's own ratings list, which showNoteDialog
                        // later edits in place.
                        adapter = new EvaluationAdapter(getActivity(), R.layout.evaluationlist_item, evaluationModel.getRatings());
                        lvEvaluation.setAdapter(adapter);
                    }
                } else {
                    showSuccessDialog("You do not have permission to perform evaluation.");
                }
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
            } catch (JsonIOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Blocking GET that returns the body for 200 or 201 and an empty string for any other status
     * or exception; lines are joined without separators. It must run off the main thread, as it
     * does inside the download task.
     */
    public String readJSONFeed(final String URL) {
        StringBuilder prodcutData = new StringBuilder();
        HttpURLConnection c = null;
        try {
            URL u = new URL(URL);
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setRequestProperty("Content-length", "0");
            c.setUseCaches(false);
            c.setAllowUserInteraction(false);
            c.connect();
            int status = c.getResponseCode();

            // Any status other than 200 or 201 skips reading, leaving the builder empty.
            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        prodcutData.append(line);
                    }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including after a caught exception.
            if (c != null) {
                c.disconnect();
            }
        }
        return prodcutData.toString();
    }

    /**
     * Alert whose OK both dismisses and pops the fragment; it is used after a successful submit
     * and when the user lacks permission.
     */
    public void showSuccessDialog(String Message) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dialog.setContentView(R.layout.dialog_box);
        // Being cancelable, back dismisses the dialog without popping the fragment, because only
        // the OK handler pops.
        dialog.setCancelable(true);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        okButton.setText("Ok");
        okButton.requestFocus();
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        okButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setVisibility(View.GONE);


        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);

        title.setVisibility(View.VISIBLE);
        title.setText("Alert");
        message.setText(Message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mainFragmentActivity.popFragments();
            }
        });
        dialog.show();
    }

    /**
     * Alert whose OK only dismisses, leaving the fragment and updatedList as they were so the user
     * can retry.
     */
    public void showIssueDialog(String Message) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dialog.setContentView(R.layout.dialog_box);
        dialog.setCancelable(true);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        okButton.setText("Ok");
        okButton.requestFocus();
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        okButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setVisibility(View.GONE);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);

        title.setVisibility(View.VISIBLE);
        title.setText("Alert");
        message.setText(Message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Yes/No confirmation: Yes posts requestString, No only dismisses and keeps updatedList for
     * another Save.
     */
    public void showSubmitDialog(String Message) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ThemeDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dialog.setContentView(R.layout.dialog_box);
        dialog.setCancelable(true);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        okButton.setText("Yes");
        okButton.requestFocus();
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setText("No");
        okButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setTextColor(thm.getHeaderBackColor());
        cancelButton.setVisibility(View.VISIBLE);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);

        title.setVisibility(View.VISIBLE);
        title.setText("Alert");
        message.setText(Message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // requestString is read when Yes is clicked, so it carries the body from the most
                // recent Save.
                new UpdateRatingTask(requestString).execute();
            }
        });
        dialog.show();
    }

    /**
     * Called with the item edited on the comment screen; it uses instance, so evaluationModel and
     * adapter must already be set, that is, a leader's download with a non-empty list must have
     * finished.
     */
    public static void showNoteDialog(Eval_AttendeesModelClass obj) {
        instance.strMessage = "";
        // The comment must be non-null here, or the toString call throws.
        instance.strMessage = obj.getComment().toString();

        if (instance.updatedList.size() > 0) {
            // Entries are matched by EventUserProfileKey ignoring case; a rating chosen before
            // opening the comment screen is copied into the returned item so the comment edit does
            // not lose it.
            for (int i = 0; i < instance.updatedList.size(); i++) {
                if (instance.updatedList.get(i).getEventUserProfileKey().equalsIgnoreCase(obj.getEventUserProfileKey())) {
                    obj.setRating(instance.updatedList.get(i).getRating());
                    instance.updatedList.remove(i);
                }
            }
        }
        // The item is added even when its rating did not change, so a comment-only edit is also
        // sent on Save.
        instance.updatedList.add(obj);

        // The list entry with the same key is replaced at its own index so the row keeps its
        // place, and the adapter is told to rebind with the new comment.
        for (int j = 0; j < instance.evaluationModel.getRatings().size(); j++) {
            if (instance.evaluationModel.getRatings().get(j).getEventUserProfileKey().equalsIgnoreCase(obj.getEventUserProfileKey())) {
                int index = j;
                instance.evaluationModel.getRatings().remove(index);
                instance.evaluationModel.getRatings().add(index, obj);
                instance.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts the JSON body built by the Save handler to the rating endpoint and reports the
     * server's Status with an alert.
     */
    public class UpdateRatingTask extends AsyncTask<String, Void, String> {
        String PostString;
        boolean flag = false;
        ProgressDialog pd = null;

        public UpdateRatingTask(String PostString) {
            this.PostString = PostString;
        }

        @Override
        protected String doInBackground(String[] params) {
            HttpURLConnection conn = null;
            try {
                // The execute arguments are ignored; the body comes from the constructor and the
                // address from ApplicationClass.postRatingUrl.
                URL url = new URL(ApplicationClass.postRatingUrl);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // setDoOutput enables a request body, and a chunk length of 0 selects the default
                // chunk size.
                conn.setChunkedStreamingMode(0);

                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Content-Length", "" + Integer.toString(PostString.getBytes("UTF-8").length));
                conn.setRequestProperty("Content-Language", "en-US");

                conn.setUseCaches(false);

                conn.connect();

//                Send request
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // The body is sent as the same UTF-8 bytes that the Content-Length above counts.
                wr.write(PostString.getBytes("UTF-8"));
                wr.flush();
                wr.close();

//                Get Response
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuffer response = new StringBuffer();
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                rd.close();

                // The reply is joined without line separators and parsed as a JSON object in
                // onPostExecute.
                String jsonRespString = response.toString();
                return jsonRespString;

            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (flag) {
                pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
                pd.setTitle("Loading...");
                pd.setCancelable(false);
                pd.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // pd is only created when flag is set, so it is checked for null before dismissing.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {
                if (result != null) {
                    // The reply must be a JSON object holding "Status"; a missing key or malformed
                    // text throws here, is only printed, and no dialog appears.
                    JSONObject jsonObj = new JSONObject(result);
                    String strValue = jsonObj.getString("Status");

                    // Status is compared ignoring case; on a match the success dialog's OK pops
                    // the fragment, otherwise the issue dialog keeps it open.
                    if (strValue.equalsIgnoreCase("SUCESSS")) {
                        showSuccessDialog("You have successfully submitted your evaluations.");
                    } else {
                        showIssueDialog("There seems to be some issue, please try again.");
                    }
                    Log.d("RESULT%%%%%%%%%    " , result.toString());

                } else {
                    // doInBackground returns null when the post fails or the server answers with
                    // an error status, so the evaluations were not saved.
                    showIssueDialog("There seems to be some issue, please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
