/*
 * Fetches a ranking list from a server over HTTP and parses it into public arrays for other code
 * to read. start spawns a thread whose run builds a form-encoded POST body. retrieveScore then
 * sends that body, reads the reply into downloadString and calls parseRanking. Results are shared
 * through public fields: GetScoreOK goes false on a failure, RankNum counts the parsed entries and
 * m_bDownloaded marks the end of parsing.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ScoreForm extends Form implements Runnable, CommandListener {
	// Server parameters
	private final String IP = "scores.example";
	private final String PORT = "80";
	private final String PATH = "/mgpp/RetrieveScore";

	private String gameid = "YOUR_GAME_ID";

	private String userid = "User001";

	private String recordNum = "10";

	private String url = null;
	private String prefix = "http://" + IP + ":" + PORT + PATH;

	public static final Command exitCommand = new Command("BACK", Command.EXIT, 1);

	public static final Command viewCommand = new Command("Retrieve", Command.OK, 1);

	private GameLogic sampleGame = null; // reference to the parent game

	private TextField recordNumField = null;

	public int Num = 10;

	/**
	 * Starts true and is only ever cleared here, so it reports whether any request on this form
	 * has failed.
	 */
	public boolean GetScoreOK = true;
	public boolean m_bDownloaded = false;

	public String downloadString = null;

	/**
	 * Parallel arrays indexed by rank position; only the first RankNum entries hold data from the
	 * latest parse.
	 */
	public String[] Score = new String[10];
	public String[] Name = new String[10];
	public int[] Role = new int[10];
	public byte RankNum = 0;

	public ScoreForm(GameLogic p) {
		super("View Scores");
		sampleGame = p;
	}

	public void commandAction(Command c, Displayable d) {
	}

	private String formatRequestBody() {
		StringBuffer sb = new StringBuffer();
		sb.append("gameid=");
		sb.append(gameid);
		sb.append("&recordnum=");
		sb.append(recordNum);
		// Num follows recordNum each time a body is built, so it matches the count that was
		// requested.
		Num = Integer.parseInt(recordNum);
		System.out.println(sb.toString());
		return sb.toString();
	}

	/**
	 * The request runs on its own thread so that blocking network I/O does not hold up the caller.
	 */
	void start() {
		Thread t = new Thread(this);
		try {
			t.start();
		} catch (Exception e) {
		}
	}

	public void run() {
		try {
			String body = formatRequestBody();
			retrieveScore(prefix, body);
		} catch (IOException e) {
		}
	}

	//send http request.
	void retrieveScore(String url, String body) throws IOException {
		HttpConnection connection = null;
		InputStream is = null;
		OutputStream os = null;

		try {
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			os = connection.openOutputStream();
			os.write(body.getBytes());

			// A non-200 code clears the flag and throws, and the catch below in this method
			// handles that exception.
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpConnection.HTTP_OK) {
				GetScoreOK = false;
				throw new IOException("HTTP response code: " + responseCode);
			}

			is = connection.openDataInputStream();
			StringBuffer sb = new StringBuffer();
			// Reads exactly Content-length bytes, one char per byte. If the header is absent,
			// parseInt fails, and the generic catch clears GetScoreOK.
			int len = Integer.parseInt(connection.getHeaderField("Content-length"));
			for (int i = 0; i < len; i++) {

				sb.append((char) is.read());

			}
			downloadString = sb.toString();

			System.out.println("Scoreform error:" + downloadString);
			parseRanking();
		} catch (IOException ioe) {
			GetScoreOK = false;
			System.out.println("ioexception");
		} catch (Exception e) {
			GetScoreOK = false;
			System.out.println("exception");
		} finally {
			// Streams close before the connection. A close failure propagates to run, which
			// discards it.
			if (is != null) is.close();
			if (os != null) os.close();
			if (connection != null) connection.close();
		}
	}

	public void parseRanking()
	//get top10's name and score.
	{

		// Reads up to ten entries. For example, with "USER:Bob\nR:2\nSCORE:50\n", Name[0] is
		// "USER:Bob" with its prefix, n is 8, the role is 2 and Score[0] is "SCORE:50".
		int start = 0;
		int index = 0;
		int j = 10;
		int n = 0;

		int i;
		for (i = 0; i < j; i++) {
			start = downloadString.indexOf("USER:", index);
			// indexOf searching from index only returns a value below index when it returns -1,
			// which means no further "USER:" entries remain.
			if (start < index) {
				m_bDownloaded = true;
				break;
			}
			n = downloadString.indexOf("\n", start);
			Name[i] = downloadString.substring(start, n);
			//--------
			int role_pos = downloadString.indexOf("\nR:", n - 2);//determine the role

			// The role applies only if "\nR:" starts right at the name's line break; otherwise the
			// role defaults to 1.
			if (role_pos != n) {
				Role[i] = 1;
			} else if (role_pos >= 0) {
				String role_ = downloadString.substring(role_pos + 3, role_pos + 4);
				System.out.println(" This Role is :======role_" + role_);
				Role[i] = Integer.parseInt(role_);
			}
			//--------
			start = downloadString.indexOf("SCORE:", n);
			index = downloadString.indexOf("\n", start);
			Score[i] = downloadString.substring(start, index);
			// Counts parsed entries, so a list of three entries leaves RankNum at 3.
			this.RankNum = (byte) (i + 1);
		}

		if (i >= j) m_bDownloaded = true;
	}
}
