package unnamed;

/**
 * The kind of an {@link Answer}. Answers compare their types by identity, so the kinds are
 * constants.
 */
public interface AnswerType {
}
