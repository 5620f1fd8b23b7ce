/*
 * Gson model of a quiz result answer: a success flag, the submit date and a list of question and
 * answer key pairs. Result needs a null check before its flag is read, while the list starts empty
 * rather than null.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the quiz result request: whether this user has submitted the quiz, when
 * ("MM/dd/yyyy", as a local submit stores it) and the answers given.
 */
public class QuizResultsModel {

    /**
     * Null when the answer has no "Result" key, so getResult().isSuccess() would throw; check the
     * object first.
     */
    @SerializedName("Result")
    Result result = null;
    /**
     * Kept as text and never parsed here.
     */
    @SerializedName("QuizDate")
    String QuizDate = null;
    /**
     * Starts empty, so an answer without the key still iterates.
     */
    @SerializedName("QuizResultList")
    ArrayList<QuizResultsClass> QuizResultList = new ArrayList<QuizResultsClass>();

    public Result getResult() {
        return result;
    }

    public String getQuizDate() {
        return QuizDate;
    }

    public ArrayList<QuizResultsClass> getQuizResultList() {
        return QuizResultList;
    }

    /**
     * True when the user has already submitted this quiz. False when the key is absent.
     */
    public static class Result {
        @SerializedName("IsSuccess")
        boolean IsSuccess = false;

        public boolean isSuccess() {
            return IsSuccess;
        }
    }

    /**
     * One submitted answer: the question key and the chosen option's key.
     */
    public static class QuizResultsClass {
        /**
         * Both keys stay null when absent, so a lookup by key should expect null entries.
         */
        @SerializedName("SurveyElementKey")
        String SurveyElementKey = null;
        @SerializedName("AnswerKey")
        String AnswerKey = null;

        public String getSurveyElementKey() {
            return SurveyElementKey;
        }

        public String getAnswerKey() {
            return AnswerKey;
        }
    }
}
