/*
 * Holds one quiz row's views: question text, marks, success message, answer RadioGroup and list
 * layout. They are looked up once when the holder is built so that binding can reuse them without
 * further findViewById calls.
 */
package com.valdatix.quiz;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdatix.sacpcmp.R;

public class QuizViewHolder extends RecyclerView.ViewHolder {

    TextView txt_question;
    TextView txt_marks;
    TextView txt_successmsg;
    RadioGroup re_ansoptions;
    LinearLayout layout_list;

    public QuizViewHolder(View itemView) {
        super(itemView);
        txt_question = (TextView) itemView.findViewById(R.id.txt_question);
        txt_marks = (TextView) itemView.findViewById(R.id.txt_marks);
        txt_successmsg = (TextView) itemView.findViewById(R.id.txt_successmsg);
        re_ansoptions = (RadioGroup) itemView.findViewById(R.id.re_ansoptions);
        layout_list = (LinearLayout) itemView.findViewById(R.id.layout_list);
    }
}
