/*
 * A plain holder filled by its constructor, with no setters, so a row's keys, quiz and attempt
 * state stay fixed once it is made.
 */
package com.valdatix.models;

/**
 * One row of the quiz list: the mapping and survey keys, the quiz itself and whether this user has
 * already attempted it. Built in code, not by Gson.
 */
public class QuizListModel {

    String SMA_SurveyMappingKEY = null;
    String SMA_ClientSurveyKEY = null;
    /**
     * Stored as passed, not copied, so changes to the quiz's transient answer flags show through
     * every row that holds it.
     */
    QuizModel.SurveysList QuizItem = null;
    boolean Attempted = false;
    /**
     * Shown as "Completed on <date>"; null when no date is known.
     */
    String CompletedDate = null;

    /**
     * Arguments go straight into fields with no checks; any key or the date may be null.
     */
    public QuizListModel(String SMA_SurveyMappingKEY, String clientSurveyKey, QuizModel.SurveysList quizItem, boolean isAttempted, String completedDate) {
        this.SMA_SurveyMappingKEY = SMA_SurveyMappingKEY;
        this.SMA_ClientSurveyKEY = clientSurveyKey;
        this.QuizItem = quizItem;
        this.Attempted = isAttempted;
        this.CompletedDate = completedDate;
    }

    public String getSMA_SurveyMappingKEY() {
        return SMA_SurveyMappingKEY;
    }

    public String getSMA_ClientSurveyKEY() {
        return SMA_ClientSurveyKEY;
    }

    public QuizModel.SurveysList getQuizItem() {
        return QuizItem;
    }

    public boolean isAttempted() {
        return Attempted;
    }

    public String getCompletedDate() {
        return CompletedDate;
    }
}
