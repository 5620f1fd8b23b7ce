/*
 * Callbacks taking a visibility flag and a question position.
 */
package com.valdatix.quiz;

public interface onQuizItemsActionListeners {


    public void setVisibilityOfCurrectAnsButton(boolean isVisible);

    public void getQuizCurrectAnswer(int questionPosition);
}
