// Stand-in for the note block library's event: a song has played its last tick.
package com.xxmicloxx.NoteBlockAPI;

public class SongEndEvent
{
	final Song song;

	public SongEndEvent(Song song)
	{
		this.song = song;
	}

	public Song getSong()
	{
		return song;
	}
}
