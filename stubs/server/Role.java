/** One server the app talks to. StubServer asks each role, in name order, whether it takes a request. */
public interface Role {

	boolean accepts(StubServer.Request request);

	StubServer.Response handle(StubServer.Request request) throws Exception;
}
