// Backend replacement for the app's server: one API route, registered by its path after "/app/index.php".
package backend;

public interface Route {

    /**
     * Returns the envelope's "data" (a Map, a List or any object Gson can write), or throws
     * ApiException for an answer with errno != 0.
     */
    Object handle(Request request) throws ApiException;
}
