/*
 * Shows a screen for editing one attendee's comment. The attendee arrives as JSON in the fragment
 * arguments and is rebuilt with Gson. The name is shown as the title, and the existing comment is
 * preloaded with the keyboard open. Save writes the edited text back into that object, hands it to
 * EvaluationAttendeeList.showNoteDialog and pops the fragment. Delete only hides the keyboard and
 * pops the fragment.
 */
package com.valdatix.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AddAttendeeComments extends BaseFragment {

    View addAttendeeCommentView;
    LinearLayout llCommentLayout;
    EditText message;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        addAttendeeCommentView = inflater.inflate(R.layout.add_attendee_comment_layout, container,false);

        llCommentLayout=(LinearLayout)addAttendeeCommentView.findViewById(R.id.llCommentLayout);
        TextView txtNoteTitle=(TextView)addAttendeeCommentView.findViewById(R.id.txtNoteTitle);
        message=(EditText)addAttendeeCommentView.findViewById(R.id.message);
        RelativeLayout btnRelSave=(RelativeLayout)addAttendeeCommentView.findViewById(R.id.rlBtnSave);
        RelativeLayout btnRelDelete=(RelativeLayout)addAttendeeCommentView.findViewById(R.id.rlBtnDelete);
        Gson gson=new GsonBuilder().create();
        // The fragment must be created with a "RateObj" argument holding the attendee's JSON.
        // Without it rateObj is null, and the title line below throws a NullPointerException.
        final EvaluationAttendeeModel.Eval_AttendeesModelClass rateObj=gson.fromJson(getArguments().getString("RateObj"), EvaluationAttendeeModel.Eval_AttendeesModelClass.class);
        txtNoteTitle.setText(rateObj.getFirstName() +" " + rateObj.getLastName());
        message.setText("");
        message.setText(rateObj.getComment());
        message.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the focused comment field can be typed into at once.
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
        // Puts the cursor after the preloaded text, so an existing comment "Late" places it at
        // index 4 for appending.
        message.setSelection(message.getText().length());
        btnRelSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the fragment is popped, so it does not stay open over
                // the previous screen.
                mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
                // Changes only the local copy built from the arguments, which is why the updated
                // object is passed on explicitly next.
                rateObj.setComment(message.getText().toString());
                EvaluationAttendeeList.showNoteDialog(rateObj);
                mainFragmentActivity.popFragments();
            }
        });
        // Leaves rateObj unchanged and calls nothing else, so any text typed here is dropped.
        btnRelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(message.getWindowToken(), 0);
                mainFragmentActivity.popFragments();
            }
        });
        return addAttendeeCommentView;
    }
}
