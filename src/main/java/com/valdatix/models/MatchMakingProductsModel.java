/*
 * Holds a decoded JSON reply made of a result block and a list of product or service entries. Gson
 * maps each capitalised JSON key onto its field through @SerializedName. The outer object owns
 * both parts: ResultVal carries the outcome values, and each MatchMakingProduct pairs a key and a
 * name with a selection flag. A key missing from the JSON leaves its field at the null or false
 * default shown.
 */
package com.valdatix.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MatchMakingProductsModel {

   @SerializedName("Result")
   ResultVal resultVal = null;

   /**
    * Stays null when the reply has no ProductServices key, so callers must check before iterating.
    * The getter returns this same list, not a copy, so edits made through it change the model.
    */
   @SerializedName("ProductServices")
   ArrayList<MatchMakingProduct> productList = null;



   public ArrayList<MatchMakingProduct> getProductList() {
      return productList;
   }
   public void setProductList(ArrayList<MatchMakingProduct> productList) {
      this.productList = productList;
   }
   public ResultVal getResultVal() {
      return resultVal;
   }
   public void setResultVal(ResultVal resultVal) {
      this.resultVal = resultVal;
   }

   /**
    * Inner class, so code creating one with new needs an enclosing MatchMakingProductsModel
    * instance. AdditionalData, Message, PrimaryKey and Status are kept as raw strings with no
    * parsing.
    */
   public class ResultVal{
      @SerializedName("AdditionalData")
      String AdditionalData = null;
      @SerializedName("IsSuccess")
      boolean IsSuccess = false;
      @SerializedName("Message")
      String Message = null;
      @SerializedName("PrimaryKey")
      String PrimaryKey = null;
      @SerializedName("Status")
      String Status = null;

      public String getAdditionalData() {
         return AdditionalData;
      }

      public void setAdditionalData(
              String additionalData) {
         AdditionalData = additionalData;
      }

      public boolean isSuccess() {
         return IsSuccess;
      }

      public void setSuccess(boolean success) {
         IsSuccess = success;
      }

      public String getMessage() {
         return Message;
      }

      public void setMessage(String message) {
         Message = message;
      }

      public String getPrimaryKey() {
         return PrimaryKey;
      }

      public void setPrimaryKey(String primaryKey) {
         PrimaryKey = primaryKey;
      }

      public String getStatus() {
         return Status;
      }

      public void setStatus(String status) {
         Status = status;
      }
   }

   public  class MatchMakingProduct{

      @SerializedName("EventProductServiceKey")
      String EventProductServiceKey = null;

      /**
       * Defaults to false, so an entry whose JSON omits IsSelected returns false from
       * isSelected().
       */
      @SerializedName("IsSelected")
      boolean IsSelected = false;

      @SerializedName("Name")
      String Name = null;

      public String getName() {
         return Name;
      }

      public void setName(String name) {
         Name = name;
      }

      public boolean isSelected() {
         return IsSelected;
      }

      public void setSelected(boolean selected) {
         IsSelected = selected;
      }

      public String getEventProductServiceKey() {
         return EventProductServiceKey;
      }

      public void setEventProductServiceKey(String eventProductServiceKey) {
         EventProductServiceKey = eventProductServiceKey;
      }
   }

}
