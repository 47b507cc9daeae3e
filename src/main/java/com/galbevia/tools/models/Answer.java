/*
 * Holds one answer to a question, linking to its author as a User and to the question both by
 * questionID and, optionally, by a Question object. Three constructors cover a fully loaded
 * answer, a new answer stamped with the current time, and a minimal one built from IDs with an
 * empty image list. The fields are independent: nothing here keeps userID in line with user,
 * questionID with question, or imgListPath with imgList.
 */
package com.galbevia.tools.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Answer implements Serializable{
	private User user;

	private int answerID;
	private String answerTime;
	private String answer;
	private List<String> imgList;
	private int questionID;
	private int likedNum;
	private int isLike;
	private int userID;
	private Question question;



	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	private String imgListPath;


		public Answer() {
		}

		public Answer(User user, int answerID, String answerTime, String answer, List<String> imgList, int questionID
			, int likedNum, int isLike) {
			this.user = user;
			this.answerID = answerID;
			this.answerTime = answerTime;
			this.answer = answer;
			this.imgList = imgList;
			this.questionID = questionID;
			this.likedNum = likedNum;
			this.isLike = isLike;
		}

	/**
	 * Sets answerTime from the system clock, formatted as year, month and day with literal
	 * characters between them and then 24-hour time; answerID and likedNum stay 0.
	 */
	public Answer(User user, String answer, List<String> imgList, int questionID, int isLike) {
		this.user = user;
		this.answer = answer;
		this.imgList = new ArrayList<>();
		this.imgList = imgList;
		this.questionID = questionID;
		this.isLike = isLike;
		Date date = new Date(System.currentTimeMillis());
		this.answerTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
	}

	/**
	 * Leaves user and answerTime null; imgList starts as an empty list rather than null, so images
	 * can be added to it at once.
	 */
	public Answer(int userID, int questionID, String answer) {
		this.userID = userID;
		this.questionID = questionID;
		this.answer = answer;
		this.imgList = new ArrayList<>();
	}

	public String getImgListPath() {
		return imgListPath;
	}

	public void setImgListPath(String imgListPath) {
		this.imgListPath = imgListPath;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getAnswerID() {
		return answerID;
	}

	public void setAnswerID(int answerID) {
		this.answerID = answerID;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public int getLikedNum() {
		return likedNum;
	}

	public void setLikedNum(int likedNum) {
		this.likedNum = likedNum;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	private int isShow;

	/**
	 * setisShow and setIsShow both write the same isShow field, so either spelling has the same
	 * effect.
	 */
	public void setisShow(int isShow) {
		this.isShow = isShow;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
}
