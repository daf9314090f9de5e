// Stand-in for the note block library's decoder: reads the notes of a classic .nbs song, little-endian,
// where a string is an int length and that many bytes.
package com.xxmicloxx.NoteBlockAPI;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class NBSDecoder
{
	public static Song parse(File file)
	{
		try
		{
			ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			Song song = new Song();
			song.length = in.getShort();
			// layer count
			in.getShort();
			song.title = readString(in);
			// author, original author, description
			readString(in);
			readString(in);
			readString(in);
			song.tempo = in.getShort();
			// 3 bytes, 5 ints, imported file name
			in.position(in.position() + 23);
			readString(in);
			for (int tick = -1, jump; (jump = in.getShort()) != 0;)
			{
				tick += jump;
				while (in.getShort() != 0)
				{
					song.notes.add(new int[] {tick, in.get(), in.get()});
				}
			}
			return song;
		}
		catch (IOException | RuntimeException e)
		{
			throw new IllegalArgumentException(file + " is not a note block song", e);
		}
	}

	static String readString(ByteBuffer in)
	{
		int length = in.getInt();
		in.position(in.position() + length);
		return new String(in.array(), in.position() - length, length);
	}
}
