/*
 * Exposes the int that an answer value is looked up by.
 */
package unnamed;

/**
 * One of the values an {@link Answer} can take, found by its int value.
 */
public interface AnswerValue {

   int getValue();
}
