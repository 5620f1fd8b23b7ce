/*
 * Carries a decoded settings reply made of two blocks. The Settings block holds display switches
 * plus title and description text, and the Result block holds the call's outcome values. Gson
 * fills both through @SerializedName, so a Java field can be renamed without touching the JSON,
 * but changing an annotation string changes which key is read. The settings form five sections
 * (Complete, EditProfile, InterestTopic, Setting, ProductService), each with a Display flag, a
 * title and a description. Any key missing from the reply leaves its field null or false.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

public class MatchMakingSettings {

    /**
     * The field shares its name with its type. Inside this class, the bare word Settings therefore
     * means the type in a declaration and this field in an expression. getSettings() returns null
     * when the reply lacks the key.
     */
    @SerializedName("Settings")
    Settings Settings = null;
    /**
     * Same name sharing as Settings. This stays null when the reply has no Result key, so
     * getResult() can return null.
     */
    @SerializedName("Result")
    Result Result = null;

    public Settings getSettings() {
        return Settings;
    }

    public void setSettings(Settings settings) {
        Settings = settings;
    }

    public Result getResult() {
        return Result;
    }

    public void setResult(Result result) {
        Result = result;
    }

    /**
     * Inner class, so code building one with new needs an enclosing MatchMakingSettings, as in
     * outer.new Settings(). Each boolean defaults to false, so an absent Display key gives false
     * from its is-getter.
     */
    public class Settings {
        /**
         * Titles and descriptions are plain strings passed through unchanged. Nothing here trims
         * them or supplies fallback text, so a missing key yields null.
         */
        @SerializedName("CompleteDescription")
        String CompleteDescription = null;
        @SerializedName("CompleteTitle")
        String CompleteTitle = null;
        /**
         * There are five Display flags, one per section, and each is read independently; no flag
         * here depends on another or on its section's title being present.
         */
        @SerializedName("DisplayComplete")
        boolean DisplayComplete = false;
        @SerializedName("DisplayEditProfile")
        boolean DisplayEditProfile = false;
        @SerializedName("DisplayInterestTopic")
        boolean DisplayInterestTopic = false;
        @SerializedName("DisplaySetting")
        boolean DisplaySetting = false;
        @SerializedName("DisplayProductService")
        boolean DisplayProductService = false;
        @SerializedName("EditProfileDescription")
        String EditProfileDescription = null;
        @SerializedName("EditProfileTitle")
        String EditProfileTitle = null;
        @SerializedName("InterestTopicDescription")
        String InterestTopicDescription = null;
        @SerializedName("InterestTopicTitle")
        String InterestTopicTitle = null;
        @SerializedName("ProductServiceDescription")
        String ProductServiceDescription = null;
        @SerializedName("ProductServiceTitle")
        String ProductServiceTitle = null;
        @SerializedName("SettingDescription")
        String SettingDescription = null;
        @SerializedName("SettingTitle")
        String SettingTitle = null;

        /**
         * setSettingTitle uses a lower-case parameter and writes the field directly. The later
         * setters reuse the field name as the parameter and so must write through this.
         */
        public String getSettingTitle() {
            return SettingTitle;
        }

        public void setSettingTitle(String settingTitle) {
            SettingTitle = settingTitle;
        }

        public String getCompleteDescription() {
            return CompleteDescription;
        }

        /**
         * The parameter shadows the field of the same name. Without this., the assignment would
         * only rewrite the parameter and leave the field null.
         */
        public void setCompleteDescription(String CompleteDescription) {
            this.CompleteDescription = CompleteDescription;
        }

        public String getCompleteTitle() {
            return CompleteTitle;
        }

        public void setCompleteTitle(String CompleteTitle) {
            this.CompleteTitle = CompleteTitle;
        }

        public boolean isDisplayComplete() {
            return DisplayComplete;
        }

        public void setDisplayComplete(boolean DisplayComplete) {
            this.DisplayComplete = DisplayComplete;
        }

        public boolean isDisplayEditProfile() {
            return DisplayEditProfile;
        }

        public void setDisplayEditProfile(boolean DisplayEditProfile) {
            this.DisplayEditProfile = DisplayEditProfile;
        }

        public boolean isDisplayInterestTopic() {
            return DisplayInterestTopic;
        }

        public void setDisplayInterestTopic(boolean DisplayInterestTopic) {
            this.DisplayInterestTopic = DisplayInterestTopic;
        }

        public boolean isDisplaySetting() {
            return DisplaySetting;
        }

        public void setDisplaySetting(boolean DisplaySetting) {
            this.DisplaySetting = DisplaySetting;
        }

        public boolean isDisplayProductService() {
            return DisplayProductService;
        }

        public void setDisplayProductService(boolean DisplayProductService) {
            this.DisplayProductService = DisplayProductService;
        }

        public String getEditProfileDescription() {
            return EditProfileDescription;
        }

        public void setEditProfileDescription(String EditProfileDescription) {
            this.EditProfileDescription = EditProfileDescription;
        }

        public String getEditProfileTitle() {
            return EditProfileTitle;
        }

        public void setEditProfileTitle(String EditProfileTitle) {
            this.EditProfileTitle = EditProfileTitle;
        }

        public String getInterestTopicDescription() {
            return InterestTopicDescription;
        }

        public void setInterestTopicDescription(String InterestTopicDescription) {
            this.InterestTopicDescription = InterestTopicDescription;
        }

        public String getInterestTopicTitle() {
            return InterestTopicTitle;
        }

        public void setInterestTopicTitle(String InterestTopicTitle) {
            this.InterestTopicTitle = InterestTopicTitle;
        }

        public String getProductServiceDescription() {
            return ProductServiceDescription;
        }

        public void setProductServiceDescription(String ProductServiceDescription) {
            this.ProductServiceDescription = ProductServiceDescription;
        }

        public String getProductServiceTitle() {
            return ProductServiceTitle;
        }

        public void setProductServiceTitle(String ProductServiceTitle) {
            this.ProductServiceTitle = ProductServiceTitle;
        }

        public String getSettingDescription() {
            return SettingDescription;
        }

        public void setSettingDescription(String SettingDescription) {
            this.SettingDescription = SettingDescription;
        }

    }

    /**
     * Holds the same five keys as ResultVal and MySessionModelList.Result, in a different field
     * order. Gson matches by key name, so the order has no effect.
     */
    public class Result {

        /**
         * Defaults to false, so a reply without IsSuccess returns false from isSuccess().
         */
        @SerializedName("IsSuccess")
        boolean IsSuccess = false;
        @SerializedName("AdditionalData")
        String AdditionalData = null;
        @SerializedName("Message")
        String Message = null;
        /**
         * PrimaryKey and Status are kept as raw strings, and nothing here parses or checks them.
         */
        @SerializedName("PrimaryKey")
        String PrimaryKey = null;
        @SerializedName("Status")
        String Status = null;

        public boolean isSuccess() {
            return IsSuccess;
        }

        /**
         * The parameter shadows the field IsSuccess, hence the write through this.
         */
        public void setSuccess(boolean IsSuccess) {
            this.IsSuccess = IsSuccess;
        }

        public String getAdditionalData() {
            return AdditionalData;
        }

        public void setAdditionalData(String AdditionalData) {
            this.AdditionalData = AdditionalData;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String Message) {
            this.Message = Message;
        }

        public String getPrimaryKey() {
            return PrimaryKey;
        }

        public void setPrimaryKey(String PrimaryKey) {
            this.PrimaryKey = PrimaryKey;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

    }
}
