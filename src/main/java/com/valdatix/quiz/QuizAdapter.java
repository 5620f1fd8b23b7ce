/*
 * Renders each quiz question as a row with its label, an optional score and its options. Options
 * show either as radio buttons the user can pick or, once the question's correct-answer flag is
 * set, as a read-only list coloured by correctness. Selections are written straight into the
 * option model objects, so a host holding the same list sees them. Picking an option also asks the
 * host, through the listener, to show its correct-answer button. For a quiz built as attempted,
 * every button is disabled and each selection is reloaded from the saved quizdata.json for the
 * current event and member.
 */
package com.valdatix.quiz;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatix.models.QuizModel;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.R;
import com.valdatix.sacpcmp.writeRegistrationData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.NetworkCheck;
import utils.Theme;

public class QuizAdapter extends RecyclerView.Adapter<QuizViewHolder> {
    Context c;
    /**
     * Questions shown, one row each; bind sorts each question's option list in place and writes
     * selection flags into its options.
     */
    ArrayList<QuizModel.SurveysList.SurveyElementsList> ElementsList;
    /**
     * Host callback, told to show its correct-answer button whenever the user checks an option.
     */
    onQuizItemsActionListeners listeners;
    Theme theme=null;
    boolean ShowPointsOnQuestion=false;
    /**
     * Set for a quiz already taken: it locks every option button and makes bind reload selections
     * from the saved file, replacing any selection held in the model.
     */
    boolean isAttempted=false;
    File file=null;
    public QuizAdapter(Context c, ArrayList<QuizModel.SurveysList.SurveyElementsList> elementsList, onQuizItemsActionListeners listeners, boolean showPointsOnQuestion, boolean isAttempted) {
        this.c = c;
        this.ElementsList = elementsList;
        this.listeners = listeners;
        this.ShowPointsOnQuestion=showPointsOnQuestion;
        this.isAttempted=isAttempted;

        theme=Theme.getInstance(c, ApplicationClass.getInstance().getCurrentEventKey());
        // Path is filesDir/<event key>/quizdata.json, using the event key current when the adapter
        // is built; isQuestionAnswered uses it only for an existence check.
        file = new File(c.getFilesDir().getAbsolutePath() + "/"+ApplicationClass.getInstance().getCurrentEventKey()+"/"+"quizdata.json");
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quiz_item,
                parent,false);
        return new QuizViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final QuizViewHolder holder, final int position) {

        // The theme may be null, and then the text colours from the layout stay.
        if (theme!=null) {
            holder.txt_question.setTextColor(theme.getHeaderBackColor());
            holder.txt_marks.setTextColor(theme.getHeaderBackColor());
        }
        // Row text is "sort order. label", so order 3 with label " Capital? " gives "3. Capital?".
        // A null or empty label leaves the text from the row's previous bind.
        if (!TextUtils.isEmpty(ElementsList.get(position).getSEL_Label())) {
            holder.txt_question.setText(ElementsList.get(position).getSEL_SortOrder()+". ");
            holder.txt_question.append(ElementsList.get(position).getSEL_Label().trim());
        }
        if (ShowPointsOnQuestion) {
            holder.txt_marks.setVisibility(View.VISIBLE);
            holder.txt_marks.setText("Score: "+ElementsList.get(position).getPoints());
        }
        else{
            holder.txt_marks.setVisibility(View.GONE);
        }

        // One LayoutParams object is shared by every option button of the row, and the margins set
        // inside the loop (7, 10, 8, 10) are the ones the buttons end up with.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(15, 5, 5, 5);
        // Sorts the question's option list in place by the options' natural ordering, so buttons
        // appear in that order and the model list stays reordered.
        Collections.sort(ElementsList.get(position).getLists());
        // A recycled or refreshed row still holds the options and the check listener of its last
        // bind. The listener goes first, so adding a checked button below cannot call it.
        holder.re_ansoptions.setOnCheckedChangeListener(null);
        holder.re_ansoptions.removeAllViews();
        holder.layout_list.removeAllViews();

        for (QuizModel.SurveysList.SurveyElementsList.ElementsList option : ElementsList.get(position).getLists()) {
            RadioButton rdobtn_option = new RadioButton(c);

            // An option is locked when either its own question or the whole quiz is marked
            // attempted.
            if (ElementsList.get(position).isAttempted() || isAttempted==true){
                rdobtn_option.setClickable(false);
            }else{
                rdobtn_option.setClickable(true);
            }

            if (!TextUtils.isEmpty(option.getSEI_Label())) {
                rdobtn_option.setText(option.getSEI_Label().trim());
            }
            rdobtn_option.setTextColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= 17)  rdobtn_option.setPadding(holder.re_ansoptions.getPaddingLeft()+30, 5, 5, 5);
            else  rdobtn_option.setPadding(holder.re_ansoptions.getPaddingLeft()+50, 5, 5, 5);

            rdobtn_option.setBackgroundResource(R.drawable.survey_answer_box);
            layoutparams.setMargins(7, 10, 8, 10);
            rdobtn_option.setLayoutParams(layoutparams);
            rdobtn_option.setTag(option);

            // For a taken quiz the saved answer file decides the selection, overwriting whatever
            // the model held.
            if (isAttempted==true){
                option.setSelected(isQuestionAnswered(ElementsList.get(position).getSEL_ClientSurveyKEY(),ElementsList.get(position).getSEL_SurveyElementKEY(),option.getSEI_SurveyElementItemKEY()));
            }

            if (option.isSelected())
                rdobtn_option.setChecked(true);
            else
                rdobtn_option.setChecked(false);

            // Reveal mode: the radio group is hidden and each option becomes a plain text row,
            // with its state icon hidden, appended to layout_list.
            if (ElementsList.get(position).isCurrectAnsButtonClicked()){
                holder.layout_list.setVisibility(View.VISIBLE);
                holder.txt_successmsg.setVisibility(View.VISIBLE);

                View view = LayoutInflater.from(c).inflate(
                        R.layout.layout_option_list_item, null);

                TextView txt_answer = (TextView) view
                        .findViewById(R.id.txt_answer);

                if (!TextUtils.isEmpty(option.getSEI_Label())) {
                    txt_answer.setText(option.getSEI_Label().trim());
                }

                ImageView img_stateindicator=(ImageView)view.findViewById(R.id.img_stateindicator);
                img_stateindicator.setVisibility(View.INVISIBLE);
                txt_answer.setTextColor(Color.BLACK);
                holder.layout_list.addView(view);
                holder.re_ansoptions.setVisibility(View.GONE);
            /*
            Once the question is attempted, the correct answer is shown in green and a wrongly selected answer in red,
            each with a state indicator image beside the text.
             */
                if (ElementsList.get(position).isAttemptedIfWrongAns()) {

                    // The success text comes from the selected option: correct and selected gives
                    // the congratulation, selected but not correct gives the oops message, and
                    // unselected wrong options stay black with no icon.
                    if (option.isCorrectAnswer()) {
                        txt_answer.setTextColor(Color.parseColor("#009688"));
                        img_stateindicator.setVisibility(View.VISIBLE);
                        img_stateindicator.setImageResource(R.drawable.quiz_right_green);

                        if (option.isSelected()){
                            holder.txt_successmsg.setText(" Congratulations!!"+" \n "+" Your answer is correct. ");
                            ElementsList.get(position).setCurrectAnsButtonClicked(true);
                        }
                    } else if (option.isSelected()){
                        holder.txt_successmsg.setText(" Oops!!"+" \n "+" Your answer is wrong. ");
                        txt_answer.setTextColor(Color.parseColor("#FF3939"));
                        img_stateindicator.setVisibility(View.VISIBLE);
                        img_stateindicator.setImageResource(R.drawable.quiz_wrong_red);

                        ElementsList.get(position).setCurrectAnsButtonClicked(true);
                    }
                }

            }else {
                // Answer mode: options are radio buttons in the group, and the reveal views are
                // hidden.
                holder.layout_list.setVisibility(View.GONE);
                holder.txt_successmsg.setVisibility(View.GONE);
                holder.re_ansoptions.setVisibility(View.VISIBLE);
                holder.re_ansoptions.addView(rdobtn_option);
            }

        }

        // Attached only after every button is added. It clears every option's selected flag, then
        // marks the option tagged on the checked button, so at most one option of the question
        // stays selected; position is the one captured at this bind.
        holder.re_ansoptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                for (QuizModel.SurveysList.SurveyElementsList.ElementsList op : ElementsList.get(position).getLists()) {
                    op.setSelected(false);
                }
                try {
                    // If no button is found for the id, or its tag is missing, the exception is
                    // caught, every option stays cleared and the host is not notified.
                    RadioButton rb = (RadioButton) holder.re_ansoptions.findViewById(id);
                    QuizModel.SurveysList.SurveyElementsList.ElementsList option = (QuizModel.SurveysList.SurveyElementsList.ElementsList) rb.getTag();
                    option.setSelected(true);
                    listeners.setVisibilityOfCurrectAnsButton(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return  ElementsList.size();
    }
    /**
     * Returns true when the saved quiz file holds a record for this survey whose UserProfileKey,
     * QuestionKey and AnswerKey all match, ignoring case, with the profile key taken from the
     * stored member registration. The JSON is an object keyed by client survey key, each value an
     * array of such records. For example, a record with UserProfileKey "A1", QuestionKey "q7" and
     * AnswerKey "x2" matches a call with "Q7" and "X2" when the member key is "a1". A missing
     * file, empty text, null survey key, no match or any exception all give false.
     */
    public boolean isQuestionAnswered(String CSU_ClientSurveyKEY,String QuestionKey,String AnswerKey){

        if (file!=null)
        if (file.exists()) {
            try {
                String UserProfileKey = writeRegistrationData.checkPreferencesClientRegisterGetMemberProfileKEY(c, ApplicationClass.ClientKey);
                // The existence check uses the constructor's path, while the text itself comes
                // from the NetworkCheck helper, given the event key and the name quizdata.
                StringBuilder jsontext = NetworkCheck.getStringFromJsonFile(c, ApplicationClass.getInstance().getCurrentEventKey(), "quizdata");
                if (jsontext!=null && jsontext.length()>0) {
                    if (CSU_ClientSurveyKEY!=null) {
                        JSONObject jobj = new JSONObject(jsontext.toString());
                        // Throws when the survey key is absent, and the catch below turns that
                        // into false.
                        JSONArray jrray = jobj.getJSONArray(CSU_ClientSurveyKEY);

                            for (int i = 0; i < jrray.length(); i++) {
                                if (jrray.getJSONObject(i).getString("UserProfileKey").equalsIgnoreCase(UserProfileKey) &&
                                        jrray.getJSONObject(i).getString("QuestionKey").equalsIgnoreCase(QuestionKey) &&
                                        jrray.getJSONObject(i).getString("AnswerKey").equalsIgnoreCase(AnswerKey)) {
                                    return true;
                                }
                            }
                    }
                    return false;
                }
                return false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
