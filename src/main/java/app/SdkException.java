package app;

/**
 *
 * Unchecked failure of the SDK, e.g. a registration with an empty partner key
 *
 */
public class SdkException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public SdkException(String message) {
        super(message);
    }
}
