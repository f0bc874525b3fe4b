package app.program;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's program constants, which no registry serves: the struct ids that an
 * AUTO request sends to the real-time or the history server (all others go to the old server).
 */
public class GameConst {

	/** Name-to-code lookup is answered by the real-time quote server. */
	public static final Set<Integer> REALTIME_SERVER_TYPES = new HashSet<Integer>(Arrays.asList(2000));

	public static final Set<Integer> HISTORY_SERVER_TYPES = new HashSet<Integer>();
}
