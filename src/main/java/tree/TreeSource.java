package tree;

/**
 * The source AuthModel's first constructor keeps as its login.
 */
public interface TreeSource {
}
