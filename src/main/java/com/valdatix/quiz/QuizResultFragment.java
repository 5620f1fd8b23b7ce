/*
 * Shows a finished quiz's outcome, all taken from optional arguments: a completion message, a
 * title, the score and a pass/fail status. The close button pops back to the previous fragment.
 * Missing arguments leave the layout's text or default to zero.
 */
package com.valdatix.quiz;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.BaseFragment;
import com.valdatix.sacpcmp.R;

import utils.Theme;

public class QuizResultFragment extends BaseFragment {

    public static QuizResultFragment newInstance() {
        QuizResultFragment fragment = new QuizResultFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainFragmentActivity.setHeaderLabel("Quiz");
        View resultView = inflater.inflate(R.layout.fragment_quiz_result, container, false);
        Theme thm = Theme.getInstance(getActivity(), ApplicationClass.getInstance().getCurrentEventKey());

        if (getArguments() != null && getArguments().containsKey("CSU_SuccessfulCompletionMessage")) {
            TextView txt_confirmation = resultView.findViewById(R.id.txt_confirmation);
            txt_confirmation.setText(getArguments().getString("CSU_SuccessfulCompletionMessage"));
        }
        if (getArguments() != null && getArguments().containsKey("CSU_Title")) {
            mainFragmentActivity.setHeaderLabel(getArguments().getString("CSU_Title"));
        }
        TextView txt_score = resultView.findViewById(R.id.txt_score);

        // Both default to 0, so with neither argument supplied the status reads Pass, because 0 >=
        // 0.
        int TotalScore = 0, PassingPoints = 0;
        if (getArguments() != null && getArguments().containsKey("TotalScore")) {
            TotalScore = getArguments().getInt("TotalScore");
        }

        txt_score.setText("Your Score: " + TotalScore);

        // Without "ShowScoreAtEnd", the score view keeps the visibility set in the layout.
        if (getArguments() != null && getArguments().containsKey("ShowScoreAtEnd")) {
            if (getArguments().getBoolean("ShowScoreAtEnd", false)) {
                txt_score.setVisibility(View.VISIBLE);
            } else {
                txt_score.setVisibility(View.GONE);
            }
        }

        if (getArguments() != null && getArguments().containsKey("PassingPoints")) {
            PassingPoints = getArguments().getInt("PassingPoints");
        }

        TextView txt_passing_status = resultView.findViewById(R.id.txt_passing_status);
        // Reaching the mark exactly passes: a score of 7 with 7 passing points shows Pass, and 6
        // shows Fail.
        if (TotalScore >= PassingPoints)
            txt_passing_status.setText("Status: Pass");
        else
            txt_passing_status.setText("Status: Fail");

        Button btn_close = resultView.findViewById(R.id.btn_close);
        // setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15) {
            btn_close.setBackground(thm.getGradientColorWithRound());
        } else {
            btn_close.setBackgroundDrawable(thm.getGradientColorWithRound());
        }
        btn_close.setTextColor(thm.getHeaderForeColor());
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainFragmentActivity.popFragments();
            }
        });


        return resultView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainFragmentActivity.popFragments();

    }
}
