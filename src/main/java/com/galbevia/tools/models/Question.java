/*
 * Holds one asked question with its author, images, answers and collect counts, and is the type
 * that Answer objects refer back to. askTime is kept as formatted text: two constructors stamp it
 * with the current time, and the others take it as given or leave it null. The author is held both
 * as a User and as userID, and only setUser keeps the two in step.
 */
package com.galbevia.tools.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Question implements Serializable{
	// 用户信息
	private User user;
	private int questionID;
	private String askTime;
	private String question;
	/**
	 * imgList and imgListPath are separate fields; nothing here derives one from the other.
	 */
	private List<String> imgList;
	private List<Answer> answerList;
	private String imgListPath;
	/**
	 * No constructor sets answerNum and nothing ties it to answerList, so it does not follow the
	 * list's size.
	 */
	private int answerNum;
	private int isReadAns;
	private int userID;
	private int collectNum,isCollect;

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

	public Question() {
	}

	public Question(User user, int questionID, String askTime, String question, List<String> imgList, List<Answer> answerList,
					int collectNum,int isCollect) {
		this.user = user;
		this.questionID = questionID;
		this.askTime = askTime;
		this.question = question;
		this.imgList = imgList;
		this.answerList = answerList;
		this.collectNum = collectNum;
		this.isCollect = isCollect;
	}

	/**
	 * Formats the current time as year, month and day joined by literal characters and then
	 * 24-hour time, the same pattern Answer uses; collectNum and isCollect stay 0.
	 */
	public Question(User user, int questionID, String question, List<String> imgList, List<Answer> answerList) {
		this.user = user;
		this.questionID = questionID;
		this.question = question;
		this.imgList = imgList;
		this.answerList = answerList;
		Date date = new Date(System.currentTimeMillis());
		this.askTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
	}

	public Question(User user, int questionID, String askTime, String question, List<String> imgList, List<Answer> answerList) {
		this.user = user;
		this.questionID = questionID;
		this.askTime = askTime;
		this.question = question;
		this.imgList = imgList;
		this.answerList = answerList;
	}

	public Question(User user) {
		this.user = user;
	}

	/**
	 * Starts answerList empty rather than null and leaves questionID at 0 until setQuestionID is
	 * called.
	 */
	public Question(User user, String question, List<String> imgList) {
		this.user = user;
		this.question = question;
		this.imgList = imgList;
		this.answerList = new ArrayList<>();
		Date date = new Date(System.currentTimeMillis());
		this.askTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
	}

	public User getUser() {
		return user;
	}

	/**
	 * Copies the user's ID into userID so both stay in step, so user must not be null. No
	 * constructor copies the ID, so userID is 0 after construction until setUser or setUserID
	 * runs.
	 */
	public void setUser(User user) {
		this.user = user;
		this.userID = user.getUserID();
	}

	public int getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public String getAskTime() {
		return askTime;
	}

	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public List<Answer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<Answer> answerList) {
		this.answerList = answerList;
	}

	public int getAnswerNum() {
		return answerNum;
	}

	public void setAnswerNum(int answerNum) {
		this.answerNum = answerNum;
	}

	public int getIsReadAns() {
		return isReadAns;
	}

	public void setIsReadAns(int isReadAns) {
		this.isReadAns = isReadAns;
	}

	private int isShow;


	/**
	 * No constructor sets isShow, so it stays 0 until this setter is called.
	 */
	public void setIsshow(int isShow) {
		this.isShow = isShow;
	}

	public int getIsshow() {
		return isShow;
	}
}
