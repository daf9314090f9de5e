// Stand-in for the note block library's song: it plays to its players on a thread of its own.
package com.xxmicloxx.NoteBlockAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Holds a parsed song and plays it itself on a daemon thread, where the library keeps song data
 * apart and leaves playing to a separate song player.
 */
public class Song
{
	final Server server;
	final List<String> players = new ArrayList<String>();
	List<int[]> notes = new ArrayList<int[]>();
	String title;
	// tempo is ticks per second times 100
	short length, tempo;
	Thread thread;

	Song()
	{
		server = Server.running;
	}

	public Song(Song song)
	{
		server = song.server;
		notes = song.notes;
		title = song.title;
		length = song.length;
		tempo = song.tempo;
	}

	public String getTitle()
	{
		return title;
	}

	public List<String> getPlayerList()
	{
		return players;
	}

	public void addPlayer(Player p)
	{
		players.add(p.getName());
	}

	public void removePlayer(Player p)
	{
		players.remove(p.getName());
	}

	public boolean isPlaying()
	{
		return thread != null;
	}

	public void setPlaying(boolean playing)
	{
		if (playing && thread == null)
		{
			thread = new Thread(this::play);
			thread.setDaemon(true);
			thread.start();
		}
		if (!playing)
		{
			thread = null;
		}
	}

	public void destroy()
	{
		setPlaying(false);
	}

	void play()
	{
		try
		{
			for (int tick = 0; tick <= length; tick++)
			{
				Thread.sleep(100000 / tempo);
				synchronized (server)
				{
					if (thread != Thread.currentThread())
					{
						return;
					}
					for (int[] note : notes)
					{
						for (String name : players)
						{
							if (note[0] == tick)
							{
								server.getPlayer(name).playNote(note[1], note[2]);
							}
						}
					}
					if (tick == length)
					{
						thread = null;
						server.getPluginManager().callEvent(new SongEndEvent(this));
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			// the server is stopping
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
