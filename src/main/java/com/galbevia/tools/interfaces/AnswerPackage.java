/*
 * Bundles answer data with TMPackage's code, message and key: a list of answers, a single question
 * or answer, a page count, and two integer ids. Each constructor fills one combination and leaves
 * the rest at null or 0, so readers must know which constructor built the object. Under Gson, the
 * field bound to the JSON name "data" is userID, not the answer list.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Answer;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TMPackage;

import java.util.ArrayList;
import java.util.List;

public class AnswerPackage extends TMPackage {
    List<Answer> answerList;




    /**
     * Sets question and pageCount; answerList stays null until getAnswerList creates it.
     */
    public AnswerPackage(int code, String message, Question question, int pageCount) {
        this.code = code;
        this.message = message;
        this.question = question;
        this.pageCount = pageCount;
    }

    Question question;
    Answer answer;
    int pageCount;
    //This is the user_ID
    @SerializedName("data")
    int userID;
    //This is the answer ID
    int answerID;

    public AnswerPackage(int code, String message, List<Answer> answerList, int pageCount) {
        this.code = code;
        this.message = message;
        this.answerList = answerList;
        this.pageCount = pageCount;
    }

    public AnswerPackage(int code, String message, int pageCount) {
        this.code = code;
        this.message = message;
        this.pageCount = pageCount;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public AnswerPackage(int code, String message) {
        super(code, message);
    }

    public AnswerPackage(int code, String message, List<Answer> answerList, Question question, int pageCount) {
        this.code = code;
        this.message = message;
        this.answerList = answerList;
        this.question = question;
        this.pageCount = pageCount;
    }


    /**
     * Passes key to TMPackage's one-argument constructor and then assigns it again; answerID stays
     * 0.
     */
    public AnswerPackage(String key, int userID) {
        super(key);
        this.key = key;
        this.userID = userID;
    }



    /**
     * Calls no super constructor explicitly, so TMPackage's no-argument constructor runs before
     * the three fields are set.
     */
    public AnswerPackage(String key, int userID, int answerID) {
        this.key = key;
        this.userID = userID;
        this.answerID = answerID;
    }

    public AnswerPackage(String key, Answer answer) {
        this.key = key;
        this.answer = answer;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getAnswerID() {
        return answerID;
    }

    public void setAnswerID(int answerID) {
        this.answerID = answerID;
    }

    public List<Answer> getAnswerList() {
        // Replaces a null list with an empty ArrayList and keeps it, so callers never get null and
        // items they add stay in this package. For example, after the four-argument Question
        // constructor, the first call returns a new empty list and later calls return that same
        // list.
        if (answerList == null){
            answerList = new ArrayList<>();
        }
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }


}
