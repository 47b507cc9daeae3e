/*
 * Bundles one question with its asker, its list of answers and, optionally, myAnswer, myAnsTime
 * and zanCount. Answers are kept as generic key-value maps, so their keys are defined by whoever
 * builds the list. ansCount is derived from the answer list only at construction and is otherwise
 * a plain field.
 */
package com.galbevia.tools.models;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChatRecord implements Serializable{
    private int id;
    private User asker;
    /**
     * Each map stands for one answer; nothing here checks which keys a map holds.
     */
    private List<Map<String, Object>> answers;
    private String askTime;
    private String askContent;
    private String picUrlFromAsk;
    /**
     * Not recomputed: after setAnswers or changes to the list, it keeps the old size until
     * setAnsCount is called.
     */
    private int ansCount;
    private String myAnswer;
    private String myAnsTime;
    private int zanCount;

    /**
     * answers must not be null, since its size is read here; for example a list of three maps
     * gives ansCount 3. Neither constructor sets id, so it stays 0 until setId.
     */
    public ChatRecord(User asker, List<Map<String,Object>> answers, String askTime,
                    String askContent, String picUrlFromAsk, String myAnswer, String myAnsTime, int zanCount) {
        this.asker = asker;
        this.answers = answers;
        this.askTime = askTime;
        this.askContent = askContent;
        this.picUrlFromAsk = picUrlFromAsk;
        this.ansCount = answers.size();
        this.myAnswer = myAnswer;
        this.myAnsTime = myAnsTime;
        this.zanCount = zanCount;
    }

    /**
     * Same as the longer constructor but leaves myAnswer and myAnsTime null and zanCount at 0.
     */
    public ChatRecord(User asker, List<Map<String,Object>> answers, String askTime,
                      String askContent, String picUrlFromAsk) {
        this.asker = asker;
        this.answers = answers;
        this.askTime = askTime;
        this.askContent = askContent;
        this.picUrlFromAsk = picUrlFromAsk;
        this.ansCount = answers.size();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getAsker() {
        return asker;
    }

    public void setAsker(User asker) {
        this.asker = asker;
    }

    public List<Map<String, Object>> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Map<String, Object>> answers) {
        this.answers = answers;
    }

    public String getAskTime() {
        return askTime;
    }

    public void setAskTime(String askTime) {
        this.askTime = askTime;
    }

    public String getAskContent() {
        return askContent;
    }

    public void setAskContent(String askContent) {
        this.askContent = askContent;
    }

    public String getPicUrlFromAsk() {
        return picUrlFromAsk;
    }

    /**
     * Writes the same field as setPicUrlFromAsk.
     */
    public void setpPicUrlFromAsk(String picUrlFromAsk) {
        this.picUrlFromAsk = picUrlFromAsk;
    }

    public int getAnsCount() {
        return ansCount;
    }

    public void setAnsCount(int ansCount) {
        this.ansCount = ansCount;
    }

    public void setPicUrlFromAsk(String picUrlFromAsk) {
        this.picUrlFromAsk = picUrlFromAsk;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getMyAnsTime() {
        return myAnsTime;
    }

    public void setMyAnsTime(String myAnsTime) {
        this.myAnsTime = myAnsTime;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }
}
