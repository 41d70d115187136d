package unnamed;

/**
 * Base class of the HTTP requests.
 */
public class ApiBase {
}
