/*
 * Both texts are fixed by the constructor and can only be read afterwards.
 */
package net.quanotec.app.yamei.entity;

/**
 * A coupon rule: a question and its answer.
 */
public class Rule {
	private String question;
	private String answer;

	public Rule(String question, String answer) {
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
