// Stand-in for the app's API server: the exception a handler throws to answer {"status":0,"message":...}.
package ayyserver;

public class Failure extends RuntimeException {

	public Failure(String message) {
		super(message);
	}
}
