/*
 * Gson model of a settings file whose "CategorySettings" object carries one alert text; a caller
 * reaches it in two steps, the outer getter and then the inner getter.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the category settings block, read from the "CategorySettings" key.
 */
public class CategorySetting {

    /**
     * Null when the key is absent, so getCategorySettings needs a null check before the message is
     * read.
     */
    @SerializedName("CategorySettings")
    CategorySettings CategorySettings = null;

    public CategorySettings getCategorySettings() {
        return CategorySettings;
    }


    public static class CategorySettings {
        /**
         * Text shown when the user has selected no category; null when the key is absent.
         */
        @SerializedName("NoCategorySelectedAlertMessage")
        String NoCategorySelectedAlertMessage = null;

        public String getNoCategorySelectedAlertMessage() {
            return NoCategorySelectedAlertMessage;
        }

    }
}
