/*
 * Starts a Server over a temporary plugins folder, with any named .nbs tracks copied in from the
 * test resources, and checks the plugin by what players are told and hear, all printed to a
 * captured System.out. Each test sends commands with run and then waits with await for the
 * expected text. The field seen marks how far the output has been matched, so each await searches
 * only after the previous match and the awaits in a test must follow the order of the output.
 */
package Main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives the stand-in server as its start loads the plugin, one test a job.
public class MusicTest
{
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	/**
	 * Server keeps the System.out it finds at construction, so start must swap this buffer in
	 * before creating the server.
	 */
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	// output read so far
	int seen;

	Server start(String... tracks) throws Exception
	{
		for (String track : tracks)
		{
			// This runs only when tracks are given; it makes tracks/folder, which the listing test
			// expects to be skipped, and also the tracks parent folder that the copy needs.
			new File(plugins.getRoot(), "McMusic/tracks/folder").mkdirs();
			Files.copy(getClass().getResourceAsStream("/" + track), plugins.getRoot().toPath().resolve("McMusic/tracks/" + track));
		}
		System.setOut(new PrintStream(output, true));
		return new Server(plugins.getRoot());
	}

	/**
	 * Polls up to 100 times at 20 ms, about 2 s, failing with the text as the message, then moves
	 * seen just past the match.
	 */
	void await(String text) throws InterruptedException
	{
		for (int i = 0; output.toString().indexOf(text, seen) < 0; i++)
		{
			assertTrue(text, i < 100);
			Thread.sleep(20);
		}
		seen = output.toString().indexOf(text, seen) + text.length();
	}

	String heard() throws InterruptedException
	{
		// Gives the plugin 300 ms to print more, then returns all output after the last awaited
		// match.
		Thread.sleep(300);
		return output.toString().substring(seen);
	}

	@Test
	public void enableWritesConfigAndTracksFolder() throws Exception
	{
		start();
		await("Plugin activated");
		assertTrue(new File(plugins.getRoot(), "McMusic/config.yml").isFile());
		assertTrue(new File(plugins.getRoot(), "McMusic/tracks").isDirectory());
	}

	@Test
	public void playListsTracksButNotFolders() throws Exception
	{
		start("a.nbs").run("alice /play");
		await("Those tracks are availabe for playing:\nalice: \u00a7c0.   \u00a7bAlpha\n");
	}

	@Test
	public void playNumberPlaysThatTrack() throws Exception
	{
		Server server = start("a.nbs");
		server.run("alice /play abc");
		server.run("alice /play 1");
		// The awaited text spans the end of the reply to abc and the whole reply to 1, so both
		// replies must end in exist!.
		await("exist!\nalice: \u00a74This tracknumber doesn't exist!");
		server.run("alice /play 0");
		await("You're now playing  Alpha !\nalice hears note 0 40");
	}

	@Test
	public void playWhileListeningSwitchesTrack() throws Exception
	{
		Server server = start("a.nbs", "b.nbs");
		server.run("alice /play 0");
		server.run("alice /play 1");
		await("already listened");
		String heard = heard();
		// The != works as exclusive or: after the switch, the notes of exactly one of the two
		// tracks must be heard.
		assertTrue(heard.contains("note 0") != heard.contains("note 1"));
	}

	@Test
	public void trackEndRestartsItUntilPlayStop() throws Exception
	{
		Server server = start("a.nbs");
		server.run("alice /play 0");
		// The awaited text starts with the tail of a note line ending in 41, then requires the
		// restart message and then the first note again.
		await("41\nalice: The track ended and is now restarting! Please wait a few milliseconds!\nalice hears note 0 40");
		server.run("alice /play stop");
		await("removed from the Stream!");
		assertFalse(heard().contains("hears"));
	}

	@Test
	public void stopDisablesPlugin() throws Exception
	{
		start().stop();
		await("[McMusic]Plugin deactivated!");
	}
}
