package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public abstract class Answer {

	private String name;
	private AnswerType type;
	protected AnswerValue answer;
	
	protected Answer(String name, AnswerType type, AnswerValue answer) {
		this.name = name;
		this.type = type;
		this.answer = answer;
	}
	
	public final AnswerType getType() {
		return this.type;
	}
	
	public final AnswerValue getAnswer() {
		return this.answer;
	}
	
	/**
	 * @param answerName int value of the answer
	 * @param values All defined answer values
	 * @return answerValue AnswerValue object that matches the given answer value
	 * @throws SLIndoorLocationException In case no matching value has been found in the list of values
	 */
	public static AnswerValue findAnswerValue(int answerName, AnswerValue[] values) 
			throws SLIndoorLocationException {
		
		AnswerValue answerValue = null;

		for (AnswerValue value : values) {

			if (value.getValue() == answerName) {
				answerValue = value;
				break;
			}
		}

		if (answerValue == null) {
			throw new SLIndoorLocationException("answer int "+answerName+" is undefined.");
		}
		return answerValue;
	}
	
	/**
	 * Uses the same three fields as equals, so equal answers have equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((answer == null) ? 0 : answer.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison: instances of two different subclasses are never equal, even with
		// the same fields.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		Answer other = (Answer) obj;
		if (answer == null) {
			if (other.answer != null) {
				return false;
			}
		}
		else if (!answer.equals(other.answer)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		}
		else if (!name.equals(other.name)) {
			return false;
		}
		// type is compared by reference, not with equals.
		if (type != other.type) {
			return false;
		}
		return true;
	}
}
