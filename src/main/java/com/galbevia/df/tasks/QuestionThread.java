/*
 * Runs one question or answer request on its own thread and posts the package to the handler. The
 * constructor chosen fixes which fields are set: two of them take userId and a page or question
 * number, and the Question and Answer constructors set type 18 or 19 themselves. run dispatches on
 * requestType to a method that calls HttpUtils and stores the package in the field for its kind:
 * questionResult for 9, 13 and 16, answerResult for 10 and 11, and result for 18, 19 and 21.
 * sendResult posts it with the server's code as what. An exception or a null package goes to
 * NetworkErrorNotifier, and an unlisted type posts nothing.
 */
package com.galbevia.df.tasks;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galbevia.tools.interfaces.AnswerPackage;
import com.galbevia.tools.interfaces.QuestionPackage;
import com.galbevia.tools.models.Answer;
import com.galbevia.tools.models.Question;
import com.galbevia.tools.models.TMPackage;

public class QuestionThread extends Thread {

	private Handler handler;
	private QuestionPackage questionResult = null;
	private AnswerPackage answerResult = null;
	private TMPackage result;
	/**
	 * Fields not set by the chosen constructor stay 0 or null.
	 */
	private int userId, pageNo, questionId;
	private int requestType;
	private Question question;
	private Answer answer;

	// requestType 代表给UI发送什么消息

	public QuestionThread(Handler handler, int requestType, int userId, int pageNo) {
		this.handler = handler;

		this.requestType = requestType;
		
		this.userId = userId;
		
		// For type 21 the second int goes to questionId, because resetReadAnswers reads userId and
		// questionId, and pageNo stays 0. The other listed types keep it in pageNo. Unlisted types keep
		// only userId.
		switch(requestType){
		  case 9:
		  case 16:
			  this.pageNo = pageNo;
			  break;
		 case 10:
			 this.pageNo = pageNo;
			  break;
		case 11:

			this.pageNo = pageNo;
			break;
		case 13:
			this.pageNo = pageNo;
			break;
		case 21:
			questionId = pageNo;
			break;
		}
		
	}
	
	/**
	 * The parameter order is userId, questionId, pageNo. Type 10 passes them on as
	 * getAnswerList(userId, questionId, pageNo).
	 */
	public QuestionThread(Handler handler, int requestType, int userId, int questionId,
			int pageNo) {
		this.handler = handler;
		this.requestType = requestType;
		this.userId = userId;
		this.questionId = questionId;
		this.pageNo = pageNo;
	}

	public QuestionThread(Handler handler, Answer answer) {
		this.handler = handler;
		this.answer = answer;
		// Submitting an answer needs only the Answer, so userId and the number fields stay 0.
		this.requestType = 19;
	}

	public QuestionThread(Handler handler, Question question) {
		this.handler = handler;
		this.question = question;
		// Type 18 likewise sends only the Question.
		this.requestType = 18;
	}

	@Override
	public void run() {
		switch (requestType) {
		case 9:
			loadMyQuestions();
			break;
		case 10:
			loadAnswers();
			break;
		case 11:
			loadMyAnswers();
			break;
		case 13:
			loadFavoriteQuestions();
			break;
		case 16:
			loadQuestions();
			break;
		case 18:
			submitQuestion();
			break;
		case 19:
			submitAnswer();
			break;
		case 21:
			resetReadAnswers();
		}
	}

	/**
	 * questionId is set here through the four-argument constructor with type 21 or through the
	 * five-argument constructor.
	 */
	private void resetReadAnswers() {
		try {
			result = HttpUtils
					.resetQuestion(this.userId, questionId);
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadFavoriteQuestions() {
		try {
			questionResult = HttpUtils.getFavoriteQuestions(this.userId, this.pageNo);
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void submitQuestion() {
		try {
			result = HttpUtils.submitQuestion(this.question);
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void submitAnswer() {
		try {
			result = HttpUtils.submitAnswer(this.answer);
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadQuestions() {
		try {
			questionResult = HttpUtils.getQuestionList(this.userId,
					this.pageNo);
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadMyQuestions() {
		try {
			questionResult = HttpUtils.getMyQuestionList(this.userId,
					this.pageNo);
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadMyAnswers() {
		try {
			answerResult = HttpUtils.getMyAnswerList(this.userId,
					this.pageNo);
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	private void loadAnswers() {
		try {
			Log.d("HttpQAAThread", "准备请求");
			// For type 10, questionId is set only by the five-argument constructor; the
			// four-argument one leaves it at 0.
			answerResult = HttpUtils.getAnswerList(this.userId, questionId, this.pageNo);
			Log.d("HttpQAAThread", "获得answerPackage");
		} catch (Exception e) {
			sendError();
			Log.e("HttpQuestionTread", String.valueOf(e.getMessage()));
			return;
		}
		sendResult(requestType);
	}

	/**
	 * The parameter shadows the field, but every caller passes the field's own value.
	 */
	public void sendResult(int requestType) {
		Message m = new Message();
		switch (requestType) {
		case 16:
		case 9:
		case 13:
			if (questionResult != null) {
				Log.d("HttpQuestionTread", requestType + "返回的resultPackage:   "
						+ questionResult.getMessage() + ","
						+ questionResult.getCode());
				// what carries the server's code, so the request type is not in the message.
				m.what = questionResult.getCode();
				m.obj = questionResult;
				handler.sendMessage(m);
			} else {
				sendError();
			}
			break;
		case 11:
		case 10:
			if (answerResult != null) {
				Log.d("HttpQuestionTread", requestType + "返回的resultPackage:   "
						+ answerResult.getMessage() + ","
						+ answerResult.getCode());
				m.what = answerResult.getCode();
				m.obj = answerResult;
				handler.sendMessage(m);
			} else {
				sendError();
			}
			break;
		case 18:
		case 19:
		case 21:
			// Types 18, 19 and 21 all return a TMPackage and share one field.
			if (result != null) {
				Log.d("HttpQuestionTread", requestType + "返回的resultPackage:   "
						+ result.getMessage() + "," + result.getCode());
				m.what = result.getCode();
				m.obj = result;
				handler.sendMessage(m);
			} else {
				sendError();
			}
			break;
		}
	}

	public void sendError() {
		NetworkErrorNotifier.sendErrorMessage(handler);
	}

}
