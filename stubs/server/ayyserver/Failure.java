// Stand-in for the app's API server: the exception a handler throws to answer {"status":0,"message":...},
// with the code the app sends its screen when one is named (e.g. 112: the login has expired).
package ayyserver;

public class Failure extends RuntimeException {

	final int code;

	public Failure(String message) {
		this(message, 0);
	}

	public Failure(String message, int code) {
		super(message);
		this.code = code;
	}
}
