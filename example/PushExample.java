import org.dornevan.TablePushException;
import org.dornevan.TablePusher;

/**
 * 示例: push one table map of example/TableMapConfig.xml against MariaDB (see README, "Run the example").
 * Usage: PushExample tableMapId [debug]
 */
public class PushExample {

	public static void main(String[] args) throws TablePushException {
		TablePusher pusher = new TablePusher("applicationContext.xml");
		// Debug is on only when a second argument equals "debug"; without args[0], main fails
		// before pushing.
		pusher.setDebugMode(args.length > 1 && args[1].equals("debug"));
		System.out.println("tableMap[" + args[0] + "] pushed " + pusher.push(args[0]) + " rows.");
	}
}
