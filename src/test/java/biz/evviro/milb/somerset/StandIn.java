/*
 * Starts the content server as a child JVM on a data folder and waits for its first line
 * announcing that it listens. From then on, a daemon thread copies every output line into printed,
 * which awaitPrinted polls; waitFor serves any condition.
 */
package biz.evviro.milb.somerset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Runs stubs/ContentServer.java on a data folder for a test class and keeps what it prints. */
class StandIn {
	private final Process process;
	private final List<String> printed = new ArrayList<>();

	StandIn(String data) throws IOException {
		// Uses the running JVM's own java to launch the single source file; stderr is merged into
		// stdout so one reader sees both.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContentServer.java", data)
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String first = out.readLine();
		// A null or unexpected first line means the server did not come up; the process is killed
		// before throwing.
		if (first == null || !first.contains("listening")) {
			process.destroy();
			throw new IOException("the content server did not start: " + first);
		}
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null; ) {
					// Locked because awaitPrinted reads the list from the test thread.
					synchronized (printed) {
						printed.add(line);
					}
				}
			} catch (IOException e) {
				// The server has stopped.
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Waits for a line that the server printed holding the given text. */
	void awaitPrinted(String text) throws InterruptedException {
		waitFor(() -> {
			synchronized (printed) {
				return printed.stream().anyMatch(line -> line.contains(text));
			}
		});
	}

	void stop() throws InterruptedException {
		process.destroy();
		process.waitFor();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms bound the wait at about five seconds; the final assert fails if the
		// condition never held.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}
}
