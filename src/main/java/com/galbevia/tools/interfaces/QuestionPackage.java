package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TMPackage;

import java.util.List;

/**
 * Carries a page of questions and a page count, or one question to save, or a user and question
 * ID pair, besides the inherited TMPackage fields.
 */
public class QuestionPackage extends TMPackage {
    @SerializedName("data")
    List<Question> questionList;
    int pageCount;
    Question question;
    int userID;
    int questionID;

    public QuestionPackage(int code, String message) {
        super(code, message);
    }

    public QuestionPackage(String key, Question question) {
        super(key);
        this.question = question;
    }

    public QuestionPackage(String key, int userID, int questionID) {
        super(key);
        this.userID = userID;
        this.questionID = questionID;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public int getPageCount() {
        return pageCount;
    }
}
