/*
 * Checks that a list request stays empty when no server runs, and that with a server that has no
 * data files the 404 answer is logged back with its status.
 */
package biz.evviro.milb.somerset;

import android.widget.ListView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Lists whose request gets no answer, or an answer other than 200. */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorsTest {

	@Test
	public void listsStayEmptyWithoutAServerAndLogNon200Answers() throws Exception {
		Main main = MainTest.launch();
		ListView list = (ListView) main.findViewById(R.id.list_view);

		// No server runs yet, so this request gets no answer.
		MainTest.open(main, 6, 1);
		assertEquals(0, list.getAdapter().getCount());

		// A server with no data answers 404 to every list.
		StandIn server = new StandIn(Files.createTempDirectory("empty").toString());
		try {
			MainTest.open(main, 1, 2);
			assertEquals(0, list.getAdapter().getCount());
			// The expected log carries type=57 and the status, error=404.
			server.awaitPrinted("log.aspx?id=&teamID=41&lat=0.000000&long=0.000000&type=57&platform=android&error=404");
		} finally {
			server.stop();
		}
	}
}
