/*
 * Lists quizzes as rows showing the quiz name and, for attempted ones, a completion label with its
 * date when one is known. Each bind re-sets every view it touches and the click handler, because
 * holders are reused across rows. A tap passes the row's model and position to the host's
 * OnQuizItemClickedHandler. The theme is loaded once, in the constructor, and colours each
 * holder's name text when the holder is created.
 */
package com.valdatix.quiz;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdatix.models.QuizListModel;
import com.valdatix.sacpcmp.ApplicationClass;
import com.valdatix.sacpcmp.R;

import java.util.ArrayList;

import utils.Theme;

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.QuizHolder>{

    Context context;
    ArrayList<QuizListModel> quizlist;
    OnQuizItemClickedHandler listener;
    Theme thm;
    public QuizListAdapter(Context context, ArrayList<QuizListModel> quizlist, OnQuizItemClickedHandler listener) {
        this.context = context;
        this.quizlist = quizlist;
        this.listener=listener;

        // Must be set before any holder is created, since the holder constructor reads its item
        // header colour.
        thm=Theme.getInstance(context, ApplicationClass.getInstance().getCurrentEventKey());
    }

    @Override
    public QuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_list,
                parent,false);
        return new QuizHolder(view);

    }

    @Override
    public void onBindViewHolder(QuizHolder holder, int position) {
        holder.bindQuiz(position);

    }

    @Override
    public int getItemCount() {
        return quizlist.size();
    }
    /**
     * Finds its views once; the name colour and the visible spa view are set here and stay for
     * every later bind.
     */
    public class QuizHolder extends RecyclerView.ViewHolder{

        View itemView;
        TextView LST_ProductName,txt_completed,spa;
        TextView SMA_SurveyMappingKEY, CSU_ClientSurveyKEY;

        public QuizHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            LST_ProductName= (TextView) itemView.findViewById(R.id.LST_ProductName);
            txt_completed= (TextView) itemView.findViewById(R.id.txt_completed);
            spa=(TextView)itemView.findViewById(R.id.spa);
            spa.setVisibility(View.VISIBLE);
            LST_ProductName.setTextColor(thm.getItemHeaderForeColor());

            SMA_SurveyMappingKEY= (TextView) itemView.findViewById(R.id.SMA_SurveyMappingKEY);
            CSU_ClientSurveyKEY= (TextView) itemView.findViewById(R.id.CSU_ClientSurveyKEY);

        }

        public void bindQuiz(final int position ) {
            // A null name hides the name, as on a new row, so a recycled row shows no other quiz's name.
            if (quizlist.get(position).getQuizItem().getCSU_Name()!=null){
                LST_ProductName.setVisibility(View.VISIBLE);
                LST_ProductName.setText(quizlist.get(position).getQuizItem().getCSU_Name());
            }else{
                LST_ProductName.setVisibility(View.GONE);
            }

            // Shows "Completed", or "Completed on " plus the date when one is present; otherwise
            // the label is hidden and emptied, so a reused row shows no other quiz's status.
            if (quizlist.get(position).isAttempted()){
                txt_completed.setVisibility(View.VISIBLE);
                txt_completed.setText("Completed");
                if(!TextUtils.isEmpty(quizlist.get(position).getCompletedDate())){
                    txt_completed.setText("Completed on "+quizlist.get(position).getCompletedDate());
                }
            }else{
                txt_completed.setVisibility(View.GONE);
                txt_completed.setText("");
            }

            // The listener is replaced on each bind, so a tap reports the item at the position
            // this row was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(quizlist.get(position),position);
                }
            });
        }
    }
    /**
     * Implemented by the host to receive the tapped quiz and its adapter position.
     */
    public interface OnQuizItemClickedHandler{
        void onItemClicked(QuizListModel item , final int position);
    }
}
