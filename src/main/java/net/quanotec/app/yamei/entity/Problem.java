/*
 * An immutable question-and-answer pair with a numeric id that is set in the constructor but has
 * no getter.
 */
package net.quanotec.app.yamei.entity;

public class Problem {
	private int id;
	private String question;
	private String answer;

	public Problem(int id, String question, String answer) {
		this.id = id;
		this.question = question;
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
