// Backend replacement for the app's server: an error answer, sent as HTTP 200 with errno != 0.
package backend;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int errno;

    public ApiException(int errno, String errmsg) {
        super(errmsg);
        this.errno = errno;
    }
}
