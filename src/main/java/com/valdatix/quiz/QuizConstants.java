/*
 * Holds the quiz response file name and a shared static flag.
 */
package com.valdatix.quiz;

public class QuizConstants {
    public static final String QuizResponseFileName="QuizResponses";

    public static  boolean isSyncFrmContextMenu=false;
}
