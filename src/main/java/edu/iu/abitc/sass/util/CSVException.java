package edu.iu.abitc.sass.util;

/**
 * An exception thrown by the CSV class.
 */
public class CSVException extends Exception {
    /**
     * Exception is Serializable, so it carries a fixed version id.
     */
    private static final long serialVersionUID = 1L;

    public CSVException(String message) {
        super(message);
    }
}
