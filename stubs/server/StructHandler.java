/** Answers one struct id of the binary "Common" protocol (see CommonRole). */
public interface StructHandler {

	int id();

	/** The reply's data for one request record; null sends no record back. */
	byte[] handle(byte[] data) throws Exception;
}
