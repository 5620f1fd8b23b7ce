/*
 * Gson model of the quiz file, nested three levels deep: a quiz (SurveysList) holds questions
 * (SurveyElementsList), which hold answer options (ElementsList), and the mappings sit in a
 * separate list beside the quizzes. The JSON fields are read once at parse time; each question and
 * option also carries transient flags that record answering on the open quiz and change only
 * through their setters. Questions and options sort by their own sort-order fields, and the
 * getters for the two message texts never return null.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the event's Quizes.json: the quizzes ("SurveyList") and the mappings that place
 * them in the event ("MappingList"). The nested classes are static so that Gson builds them with
 * their constructors and the list fields below start as empty lists when a key is absent; a
 * SurveysList is also parsed on its own after a Gson round trip.
 */
public class QuizModel {

    /**
     * The field names Surverlist and Mappinglist exist only on the Java side; the JSON keys come
     * from the annotations, so renaming a field does not change parsing.
     */
    @SerializedName("SurveyList")
    ArrayList<SurveysList> Surverlist = new ArrayList<SurveysList>();
    @SerializedName("MappingList")
    ArrayList<MappingList> Mappinglist = new ArrayList<MappingList>();

    /**
     * Returns the stored list itself, not a copy, so sorting or editing it changes this model.
     */
    public ArrayList<SurveysList> getSurverlist() {
        return Surverlist;
    }

    public ArrayList<MappingList> getMappinglist() {
        return Mappinglist;
    }

    /**
     * Places a quiz in the event. Only mappings whose element key equals their parent key are
     * listed as quizzes.
     */
    public static class MappingList {
        @SerializedName("SMA_SurveyMappingKEY")
        String SMA_SurveyMappingKEY = null;
        @SerializedName("SMA_ClientSurveyKEY")
        String SMA_ClientSurveyKEY = null;
        @SerializedName("SMA_MappingElementKEY")
        String SMA_MappingElementKEY = null;
        @SerializedName("SMA_ParentKEY")
        String SMA_ParentKEY = null;

        public String getSMA_SurveyMappingKEY() {
            return SMA_SurveyMappingKEY;
        }

        public String getSMA_ClientSurveyKEY() {
            return SMA_ClientSurveyKEY;
        }

        public String getSMA_MappingElementKEY() {
            return SMA_MappingElementKEY;
        }

        public String getSMA_ParentKEY() {
            return SMA_ParentKEY;
        }
    }

    /**
     * One quiz: its texts, its start/end window ("yyyy-MM-dd HH:mm:ss", UTC), its grading flags and
     * its questions ("ElementList").
     */
    public static class SurveysList {
        @SerializedName("CSU_ClientSurveyKEY")
        String CSU_ClientSurveyKEY = null;
        /**
         * These labels and texts stay null when absent, so callers that show them must supply
         * their own fallback.
         */
        @SerializedName("CSU_Name")
        String CSU_Name = null;
        @SerializedName("CSU_Title")
        String CSU_Title = null;
        @SerializedName("CSU_NextText")
        String CSU_NextText = null;
        @SerializedName("CSU_PreviousText")
        String CSU_PreviousText = null;
        @SerializedName("CSU_SubmitText")
        String CSU_SubmitText = null;
        @SerializedName("ConfirmButtonLabel")
        String ConfirmButtonLabel = null;
        @SerializedName("CSU_ConfirmationText")
        String CSU_ConfirmationText = null;
        @SerializedName("CSU_SuccessfulCompletionMessage")
        String CSU_SuccessfulCompletionMessage = null;
        @SerializedName("Disclaimer")
        String Disclaimer = null;
        /**
         * Both window bounds stay null when absent; nothing here parses them, so their format is
         * only checked where a caller parses it.
         */
        @SerializedName("StartDateTimeUTC")
        String StartDateTimeUTC = null;
        @SerializedName("EndDateTimeUTC")
        String EndDateTimeUTC = null;
        /**
         * These default to "" rather than null, so a missing key already gives an empty message
         * before the getter's own check runs.
         */
        @SerializedName("PreSurveyMessage")
        String PreSurveyMessage = "";
        @SerializedName("SurveyClosedMessage")
        String SurveyClosedMessage = "";
        /**
         * Flags fall back to false and numbers to 0 when absent, so a quiz without "PassingPoints"
         * reads PassingPoints as 0.
         */
        @SerializedName("ShowScoreAtEnd")
        boolean ShowScoreAtEnd = false;
        @SerializedName("ShowWrongAnswer")
        boolean ShowWrongAnswer = false;
        @SerializedName("ShowPointsOnQuestion")
        boolean ShowPointsOnQuestion = false;
        @SerializedName("GradeAtQueOrQuiz")
        int GradeAtQueOrQuiz = 0;
        @SerializedName("PassingPoints")
        int PassingPoints = 0;
        /**
         * Questions arrive in JSON order; the order by SEL_SortOrder applies only once a caller
         * sorts this list.
         */
        @SerializedName("ElementList")
        ArrayList<SurveyElementsList> ElementList = new ArrayList<SurveyElementsList>();

        public String getCSU_ClientSurveyKEY() {
            return CSU_ClientSurveyKEY;
        }

        public String getCSU_Name() {
            return CSU_Name;
        }

        public String getCSU_Title() {
            return CSU_Title;
        }

        public String getCSU_NextText() {
            return CSU_NextText;
        }

        public String getCSU_PreviousText() {
            return CSU_PreviousText;
        }

        public String getCSU_SubmitText() {
            return CSU_SubmitText;
        }

        public String getConfirmButtonLabel() {
            return ConfirmButtonLabel;
        }

        public String getCSU_ConfirmationText() {
            return CSU_ConfirmationText;
        }

        public String getCSU_SuccessfulCompletionMessage() {
            return CSU_SuccessfulCompletionMessage;
        }

        public String getDisclaimer() {
            return Disclaimer;
        }

        public String getStartDateTimeUTC() {
            return StartDateTimeUTC;
        }

        public String getEndDateTimeUTC() {
            return EndDateTimeUTC;
        }

        /**
         * Never null: callers test its length directly. An explicit JSON null reads as "".
         */
        public String getPreSurveyMessage() {
            return PreSurveyMessage == null ? "" : PreSurveyMessage;
        }

        /**
         * Never null, for the same reason as getPreSurveyMessage.
         */
        public String getSurveyClosedMessage() {
            return SurveyClosedMessage == null ? "" : SurveyClosedMessage;
        }

        public boolean isShowScoreAtEnd() {
            return ShowScoreAtEnd;
        }

        public boolean isShowWrongAnswer() {
            return ShowWrongAnswer;
        }

        public boolean isShowPointsOnQuestion() {
            return ShowPointsOnQuestion;
        }

        public int getGradeAtQueOrQuiz() {
            return GradeAtQueOrQuiz;
        }

        public int getPassingPoints() {
            return PassingPoints;
        }

        /**
         * Returns the stored list, so Collections.sort on it reorders the quiz's questions in
         * place.
         */
        public ArrayList<SurveyElementsList> getElementList() {
            return ElementList;
        }

        /**
         * One question with its options ("Lists"). The natural order is SEL_SortOrder, which is
         * the page order and the printed question number.
         */
        public static class SurveyElementsList implements Comparable<SurveyElementsList> {
            @SerializedName("SEL_SurveyElementKEY")
            String SEL_SurveyElementKEY = null;
            @SerializedName("SEL_ClientSurveyKEY")
            String SEL_ClientSurveyKEY = null;
            @SerializedName("SEL_Label")
            String SEL_Label = null;
            /**
             * A missing sort order reads as 0, so such questions compare equal to each other and
             * come before any question with a positive order.
             */
            @SerializedName("SEL_SortOrder")
            int SEL_SortOrder = 0;
            @SerializedName("Points")
            int Points = 0;
            @SerializedName("LSE_SurveyElementTypeName")
            String LSE_SurveyElementTypeName = null;
            /**
             * Empty when the "Lists" key is absent, so a question with no options still iterates.
             */
            @SerializedName("Lists")
            ArrayList<ElementsList> Lists = new ArrayList<ElementsList>();

            /**
             * Answering state of the open quiz. Transient, so Gson neither reads nor writes it:
             * every opening starts from false and restores what quizdata.json holds.
             */
            transient boolean Attempted = false;
            /**
             * Each flag is independent, and setting one clears none of the others, so a caller
             * resetting a question must clear all four.
             */
            transient boolean NextClicked = false;
            transient boolean CurrectAnsButtonClicked = false;
            transient boolean AttemptedIfWrongAns = false;

            public String getSEL_SurveyElementKEY() {
                return SEL_SurveyElementKEY;
            }

            public String getSEL_ClientSurveyKEY() {
                return SEL_ClientSurveyKEY;
            }

            public String getSEL_Label() {
                return SEL_Label;
            }

            public int getSEL_SortOrder() {
                return SEL_SortOrder;
            }

            public int getPoints() {
                return Points;
            }

            public String getLSE_SurveyElementTypeName() {
                return LSE_SurveyElementTypeName;
            }

            /**
             * Returns the stored option list, so sorting it reorders this question's options in
             * place.
             */
            public ArrayList<ElementsList> getLists() {
                return Lists;
            }

            public boolean isAttempted() {
                return Attempted;
            }

            public void setAttempted(boolean attempted) {
                Attempted = attempted;
            }

            public boolean isNextClicked() {
                return NextClicked;
            }

            public void setNextClicked(boolean nextClicked) {
                NextClicked = nextClicked;
            }

            public boolean isCurrectAnsButtonClicked() {
                return CurrectAnsButtonClicked;
            }

            public void setCurrectAnsButtonClicked(boolean currectAnsButtonClicked) {
                CurrectAnsButtonClicked = currectAnsButtonClicked;
            }

            public boolean isAttemptedIfWrongAns() {
                return AttemptedIfWrongAns;
            }

            public void setAttemptedIfWrongAns(boolean attemptedIfWrongAns) {
                AttemptedIfWrongAns = attemptedIfWrongAns;
            }

            @Override
            public int compareTo(SurveyElementsList another) {
                // Integer.compareTo avoids the overflow a plain subtraction could hit at extreme
                // values; orders 2 and 10 give -1, so 2 comes first. Equal orders give 0 and keep
                // their input order under a stable sort.
                return Integer.valueOf(SEL_SortOrder).compareTo(Integer.valueOf(another.getSEL_SortOrder()));
            }

            /**
             * One answer option. "IsCorrectAnswer" marks a right answer; the natural order is
             * SEI_SortOrder.
             */
            public static class ElementsList implements Comparable<ElementsList> {
                @SerializedName("SEI_SurveyElementItemKEY")
                String SEI_SurveyElementItemKEY = null;
                @SerializedName("SEI_Label")
                String SEI_Label = null;
                /**
                 * A missing order reads as 0, which sorts that option before the ordered ones.
                 */
                @SerializedName("SEI_SortOrder")
                int SEI_SortOrder = 0;
                /**
                 * Reads false when absent, so isCorrectAnswer returns false for an option without
                 * the key.
                 */
                @SerializedName("IsCorrectAnswer")
                boolean IsCorrectAnswer = false;

                /**
                 * The user's choice on the open quiz; transient like the question's state.
                 */
                transient boolean Selected = false;

                public String getSEI_SurveyElementItemKEY() {
                    return SEI_SurveyElementItemKEY;
                }

                public String getSEI_Label() {
                    return SEI_Label;
                }

                public boolean isCorrectAnswer() {
                    return IsCorrectAnswer;
                }

                public boolean isSelected() {
                    return Selected;
                }

                public void setSelected(boolean selected) {
                    Selected = selected;
                }

                @Override
                public int compareTo(ElementsList another) {
                    // Reads the other option's field directly, which the nested class allows; the
                    // rules match the question order: 1 sorts before 3, and ties give 0.
                    return Integer.valueOf(SEI_SortOrder).compareTo(Integer.valueOf(another.SEI_SortOrder));
                }
            }
        }
    }
}
